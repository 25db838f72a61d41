/*
 * Applies the control key-bindings each client tick: the auto-sprint toggle, auto-sprint while
 * moving forward, a held secondary sprint key, secondary drop keys, and safe-drop handling of the
 * vanilla drop key. Toggle presses are processed before autoSprintActive is computed, so a toggle
 * takes effect on the same tick. The latched flag is the only state kept between ticks, and
 * isAutoSprintLatched exposes it.
 */
package com.obvivo.client.input;

import com.obvivo.config.ConfigManager;
import com.obvivo.config.ModConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Drives the Controls key-bindings. Called once per client tick.
 */
public final class CtpControlHandler {

    /**
     * Changes only through toggle presses while controlAutoSprintLatch is on. It is never reset
     * here, so it carries over when latch mode is switched off and on again.
     */
    private static volatile boolean autoSprintLatched = false;

    private CtpControlHandler() {}

    public static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null) return;
        ModConfig cfg = ConfigManager.get();
        // Repeats the check made in ObviVoClient, so a direct call still does nothing while client
        // features are off.
        if (!cfg.executionMode.clientFeaturesEnabled()) return;

        Options opts = client.options;

        if (CtpKeyBindings.CONTROL_AUTO_SPRINT_TOGGLE != null) {
            while (CtpKeyBindings.CONTROL_AUTO_SPRINT_TOGGLE.consumeClick()) {
                // In latch mode a press flips the flag and shows its state. Otherwise each press
                // only requests sprinting for that one tick.
                if (cfg.controlAutoSprintLatch) {
                    autoSprintLatched = !autoSprintLatched;
                    player.sendOverlayMessage(
                            Component.literal("Auto-sprint: " + (autoSprintLatched ? "ON" : "OFF")));
                } else {
                    player.setSprinting(true);
                }
            }
        }

        // For example, if controlAutoSprint is false, latch mode is on and the latch was toggled
        // once, this is true, and forward movement with food 7 or more starts sprinting.
        boolean autoSprintActive = cfg.controlAutoSprint
                || (cfg.controlAutoSprintLatch && autoSprintLatched);
        // Food above 6 matches vanilla's sprint requirement. The latch only counts while
        // controlAutoSprintLatch is on.
        if (autoSprintActive
                && opts.keyUp.isDown()
                && !player.isUsingItem()
                && !player.isCrouching()
                && player.getFoodData().getFoodLevel() > 6) {
            player.setSprinting(true);
        }

        // Uses isDown rather than consumeClick, so it re-applies sprint on every tick the key is
        // held.
        if (cfg.controlSecondarySprint
                && CtpKeyBindings.CONTROL_SECONDARY_SPRINT != null
                && CtpKeyBindings.CONTROL_SECONDARY_SPRINT.isDown()
                && opts.keyUp.isDown()) {
            player.setSprinting(true);
        }

        if (cfg.controlSecondaryDrop && CtpKeyBindings.CONTROL_SECONDARY_DROP != null) {
            while (CtpKeyBindings.CONTROL_SECONDARY_DROP.consumeClick()) {
                // The press is still consumed when skipped, so an empty-hand press never drops
                // anything later.
                if (cfg.controlSafeDrop && player.getMainHandItem().isEmpty()) continue;
                // drop(false) drops one item, while the stack key below passes true to drop the
                // whole stack.
                player.drop(false);
            }
        }
        if (cfg.controlSecondaryDrop && CtpKeyBindings.CONTROL_SECONDARY_DROP_STACK != null) {
            while (CtpKeyBindings.CONTROL_SECONDARY_DROP_STACK.consumeClick()) {
                if (cfg.controlSafeDrop && player.getMainHandItem().isEmpty()) continue;
                player.drop(true);
            }
        }

        // Drains the vanilla drop key's presses, dropping one item per press only when the main
        // hand isn't empty.
        if (cfg.controlSafeDrop && opts.keyDrop != null) {
            while (opts.keyDrop.consumeClick()) {
                if (!player.getMainHandItem().isEmpty()) {
                    player.drop(false);
                }
            }
        }
    }

    public static boolean isAutoSprintLatched() {
        return autoSprintLatched;
    }
}
