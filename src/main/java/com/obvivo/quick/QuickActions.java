/*
 * Runs each quick-menu action on the server for the requesting player. handle checks the config
 * and op level, then sends the enum value to one private method per action. Those methods change
 * player state, the server clock or the back history, or open menus, and they report only through
 * notify and deny. notify and deny each read the config again, so showMessages and silentFailures
 * separately decide whether green success text or red failure text appears.
 */
package com.obvivo.quick;

import com.obvivo.back.BackHistory;
import com.obvivo.config.ConfigManager;
import com.obvivo.config.ModConfig;
import com.obvivo.menu.CtpMenus;
import com.obvivo.network.CtpNetworking;
import com.obvivo.util.PermissionUtil;

import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.clock.ClockTimeMarker;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;

/**
 * Server-side dispatch of the quick-menu actions. The flow is:
 *
 * <ol>
 *   <li>Re-validate the master {@code enableQuickActions} flag and {@code executionMode}.</li>
 *   <li>Re-check the required op level via {@link PermissionUtil}.</li>
 *   <li>Apply the action and emit a success / failure overlay to the player.</li>
 * </ol>
 */
public final class QuickActions {

    private QuickActions() {}

    /**
     * Returns without any overlay when quick actions are off or the execution mode disables server
     * features; of these checks, only the op check sends a denial. The switch has no default, so
     * an enum constant without a case does nothing.
     */
    public static void handle(ServerPlayer player, QuickAction action) {
        ModConfig cfg = ConfigManager.get();
        if (!cfg.enableQuickActions || !cfg.executionMode.serverFeaturesEnabled()) return;

        if (!PermissionUtil.hasOpLevel(player, 2)) {
            deny(player, "Requires op level 2.");
            return;
        }

        switch (action) {
            case QUICK_HEAL -> quickHeal(player);
            case QUICK_FEED -> quickFeed(player);
            case QUICK_BACK -> quickBack(player);
            case OPEN_ENDERCHEST -> openEnderchest(player);
            case TIME_DAY -> setTime(player, ClockTimeMarkers.DAY, "day");
            case TIME_NIGHT -> setTime(player, ClockTimeMarkers.NIGHT, "night");
            case TIME_NOON -> setTime(player, ClockTimeMarkers.NOON, "noon");
            case TIME_MIDNIGHT -> setTime(player, ClockTimeMarkers.MIDNIGHT, "midnight");
            case OPEN_ENCHANT_MENU -> openEnchantMenu(player, false);
            case OPEN_ENCHANT_MENU_OP -> openEnchantMenu(player, true);
            case OPEN_WAYPOINT_MANAGER -> openWaypointManager(player);
        }
    }

    private static void quickHeal(ServerPlayer player) {
        float max = player.getMaxHealth();
        float delta = max - player.getHealth();
        // Heals by exactly the missing amount: max 20 and health 14.5 give a delta of 5.5. A delta
        // of zero or less means there is nothing to heal.
        if (delta <= 0f) { deny(player, "Already at full health."); return; }
        player.heal(delta);
        notify(player, "Healed to full.");
    }

    private static void quickFeed(ServerPlayer player) {
        FoodData food = player.getFoodData();
        int current = food.getFoodLevel();
        if (current >= 20) { deny(player, "Already at full hunger."); return; }
        food.setFoodLevel(20);
        // Math.max keeps any saturation already above 20 instead of lowering it.
        food.setSaturation(Math.max(food.getSaturationLevel(), 20.0f));
        notify(player, "Fed to full.");
    }

    private static void quickBack(ServerPlayer player) {
        // Takes one entry off the player's back history; an empty result means nothing is stored.
        Optional<BackHistory.Entry> targetOpt = BackHistory.popN(player.getUUID(), 1);
        if (targetOpt.isEmpty()) { deny(player, "No previous location to return to."); return; }
        BackHistory.Entry target = targetOpt.get();
        MinecraftServer server = serverFor(player);
        // No message is sent when the player is not in a server level.
        if (server == null) return;
        ServerLevel targetLevel = server.getLevel(target.dimension());
        if (targetLevel == null) {
            deny(player, "Previous dimension is not loaded on this server.");
            return;
        }
        // Called before teleportTo, so the suppression is already in place when the player moves.
        BackHistory.suppressNextTicks(player.getUUID(), 4);
        // An empty relative-flag set makes the coordinates and rotation absolute, so they are
        // taken straight from the stored entry.
        player.teleportTo(targetLevel, target.x(), target.y(), target.z(), Set.of(), target.yaw(), target.pitch(), true);
        notify(player, "Returned 1 step back.");
    }

    private static void openEnderchest(ServerPlayer player) {
        PlayerEnderChestContainer container = player.getEnderChestInventory();
        // The menu wraps the player's own ender chest container, so items moved in it change that
        // inventory directly; threeRows gives the 27-slot chest layout.
        player.openMenu(new SimpleMenuProvider(
                (syncId, inv, p) -> ChestMenu.threeRows(syncId, inv, container),
                Component.translatable("container.enderchest")));
        container.startOpen(player);
    }

    private static void setTime(ServerPlayer player, ResourceKey<ClockTimeMarker> marker, String label) {
        MinecraftServer server = serverFor(player);
        if (server == null) return;
        // lookupOrThrow throws if the clock registry itself is missing, while a missing overworld
        // entry only gives an empty Optional, which is handled below.
        Optional<Holder.Reference<WorldClock>> clockHolder = server
                .registryAccess()
                .lookupOrThrow(Registries.WORLD_CLOCK)
                .get(WorldClocks.OVERWORLD);
        if (clockHolder.isEmpty()) {
            deny(player, "Overworld clock not available.");
            return;
        }
        // A false result is reported with the same label used on success, for example "Failed to
        // set time to noon.".
        boolean ok = server.clockManager().moveToTimeMarker(clockHolder.get(), marker);
        if (!ok) {
            deny(player, "Failed to set time to " + label + ".");
            return;
        }
        notify(player, "Time set to " + label + ".");
    }

    /**
     * When requestOp is false, the vanillaMenuRequiresOp setting adds an op level 2 check. When
     * requestOp is true, the flag goes straight to CtpMenus.open without that check.
     */
    private static void openEnchantMenu(ServerPlayer player, boolean requestOp) {
        ModConfig cfg = ConfigManager.get();
        if (!requestOp) {
            if (cfg.vanillaMenuRequiresOp && !PermissionUtil.hasOpLevel(player, 2)) {
                deny(player, "You don't have permission to open this menu.");
                return;
            }
        }
        CtpMenus.open(player, requestOp);
    }

    private static void openWaypointManager(ServerPlayer player) {
        ModConfig cfg = ConfigManager.get();
        if (!cfg.enableWaypoints) {
            deny(player, "Waypoints are disabled in the server config.");
            return;
        }
        CtpNetworking.sendWaypointData(player, true);
    }

    private static MinecraftServer serverFor(ServerPlayer player) {
        // Null means the player's level is not a ServerLevel, and each caller then stops without a
        // message.
        if (player.level() instanceof ServerLevel sl) return sl.getServer();
        return null;
    }

    private static void notify(ServerPlayer player, String msg) {
        ModConfig cfg = ConfigManager.get();
        if (!cfg.showMessages) return;
        player.sendOverlayMessage(Component.literal(msg).withStyle(ChatFormatting.GREEN));
    }

    private static void deny(ServerPlayer player, String msg) {
        ModConfig cfg = ConfigManager.get();
        if (cfg.silentFailures) return;
        player.sendOverlayMessage(Component.literal(msg).withStyle(ChatFormatting.RED));
    }
}
