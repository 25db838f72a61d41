/*
 * Client initializer that loads the config and binds the enchant menu type to its screen factory.
 * It registers the key mappings, an "ec-config" client command, and two packet receivers that open
 * the config screen or apply waypoint data. It then drives key handling once per client tick. Each
 * tick, the config key is always served. The other buffered key presses are sent as quick actions,
 * turned into a hotkey packet for the hovered slot, or drained, depending on the execution mode
 * and config flags. CtpControlHandler.tick runs last.
 */
package com.obvivo.client;

import com.obvivo.client.input.CtpControlHandler;
import com.obvivo.client.input.CtpKeyBindings;
import com.obvivo.client.menu.CtpConfigScreen;
import com.obvivo.client.menu.CtpEnchantScreen;
import com.obvivo.client.menu.CtpWaypointScreen;
import com.obvivo.config.ConfigManager;
import com.obvivo.config.ModConfig;
import com.obvivo.menu.CtpEnchantMenuType;
import com.obvivo.mixin.AbstractContainerScreenAccessor;
import com.obvivo.mixin.MenuScreensInvoker;
import com.obvivo.network.CtpNetworking;
import com.obvivo.quick.QuickAction;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

/**
 * Client-side entry point. Hosts the keybind layer.
 */
public final class ObviVoClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ConfigManager.loadFromDisk();

        MenuScreensInvoker.ctp$register(CtpEnchantMenuType.ENCHANT_TYPE, CtpEnchantScreen::new);
        // Fills the CtpKeyBindings fields and entry list that onClientTick reads. Before this runs
        // those fields are null, which is why the tick code null-checks them.
        CtpKeyBindings.registerAll();

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommands
                        .literal("ec-config")
                        .executes(ctx -> {
                            CtpConfigScreen.open();
                            return 1;
                        }))
        );

        // Both receivers pass their work to the client through execute() instead of touching
        // screens inside the handler itself.
        ClientPlayNetworking.registerGlobalReceiver(
                CtpNetworking.OPEN_CONFIG_TYPE,
                (payload, context) -> context.client().execute(CtpConfigScreen::open)
        );
        ClientPlayNetworking.registerGlobalReceiver(
                CtpNetworking.WAYPOINT_DATA_TYPE,
                (payload, context) -> context.client().execute(() ->
                        CtpWaypointScreen.applyData(payload.json(), payload.openScreen()))
        );

        ClientTickEvents.END_CLIENT_TICK.register(ObviVoClient::onClientTick);
    }

    private static void onClientTick(Minecraft client) {
        // Returns before any consumeClick call, so presses made outside a world stay buffered.
        if (client.player == null || client.level == null) return;

        ModConfig cfg = ConfigManager.get();
        boolean clientFeatures = cfg.executionMode.clientFeaturesEnabled();

        // Config-menu open is always handled, even with client features off,
        // since the config menu is what re-enables things.
        if (CtpKeyBindings.CONFIG != null && !CtpKeyBindings.CONFIG.isUnbound()) {
            // Each buffered press is consumed separately, so two presses in one tick call open()
            // twice.
            while (CtpKeyBindings.CONFIG.consumeClick()) {
                CtpConfigScreen.open();
            }
        }

        // Everything below requires client features to be enabled.
        if (!clientFeatures) {
            // Drains every mapping so presses made while features are off don't fire later, once
            // features are re-enabled.
            drainAll();
            return;
        }

        // Each press of a bound quick-action key sends one packet. Entries with no quick action,
        // such as APPLY, CONFIG and the control keys, are left for later code.
        if (cfg.enableQuickActions) {
            for (CtpKeyBindings.CategoryEntry entry : CtpKeyBindings.all()) {
                QuickAction action = entry.quickAction();
                if (action == null) continue;
                if (entry.mapping().isUnbound()) continue;
                while (entry.mapping().consumeClick()) {
                    CtpNetworking.sendQuickAction(action);
                }
            }
        } else {
            // Only the quick-action presses are discarded. APPLY and the CONTROL bindings are
            // still read below.
            for (CtpKeyBindings.CategoryEntry entry : CtpKeyBindings.all()) {
                // Quick-action presses are thrown away here so they don't pile up and fire in bulk
                // when the option is turned back on.
                if (entry.quickAction() == null) continue;
                while (entry.mapping().consumeClick()) {
                    // discard
                }
            }
        }

        if (cfg.enableHotkeyApply
                && CtpKeyBindings.APPLY != null
                && !CtpKeyBindings.APPLY.isUnbound()) {
            // Each return below leaves onClientTick entirely, not just the loop. Remaining APPLY
            // presses stay buffered, and CtpControlHandler.tick is not reached on that tick.
            while (CtpKeyBindings.APPLY.consumeClick()) {
                Screen screen = client.screen;
                if (!(screen instanceof AbstractContainerScreen<?> handled)) return;
                Slot slot = ((AbstractContainerScreenAccessor) handled).getHoveredSlot();
                if (slot == null) return;
                // The slot's position in the menu's slot list is sent together with containerId.
                // indexOf gives -1 when the slot isn't in the list.
                int index = handled.getMenu().slots.indexOf(slot);
                if (index < 0) return;
                CtpNetworking.sendHotkey(handled.getMenu().containerId, index);
            }
        }

        // Reached only when client features are enabled.
        CtpControlHandler.tick(client);
    }

    /**
     * Discards all buffered presses of every registered mapping.
     */
    private static void drainAll() {
        for (CtpKeyBindings.CategoryEntry entry : CtpKeyBindings.all()) {
            while (entry.mapping().consumeClick()) {
                // discard
            }
        }
    }
}
