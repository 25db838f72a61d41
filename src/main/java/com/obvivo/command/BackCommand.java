/*
 * Registers /back, which takes an optional step count from 1 to MAX_BACK and asks BackHistory for
 * the calling player's location that many steps back. It then teleports the player there.
 * Recording is paused for that player just before the jump, so the teleport is not logged as a new
 * location. Afterwards it reports how many history entries remain.
 */
package com.obvivo.command;

import com.obvivo.back.BackHistory;
import com.obvivo.config.ConfigManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * {@code /back [n]} — return to a previous location from the player's history.
 *
 * <p>{@code /back} goes one step back, {@code /back n} goes n steps back.
 */
public final class BackCommand {
  /**
   * Upper bound of the amount argument, so Brigadier rejects /back 0 or /back 65 before doBack
   * runs.
   */
  public static final int MAX_BACK = 64;

  private BackCommand() {}

  public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
    // When the feature is off at registration time, no /back node is added to the dispatcher at
    // all.
    if (!ConfigManager.get().enableBack) return;

    dispatcher.register(
        Commands.literal("back")
            .executes(ctx -> doBack(ctx.getSource(), 1))
            .then(
                Commands.argument("amount", IntegerArgumentType.integer(1, MAX_BACK))
                    .executes(
                        ctx ->
                            doBack(
                                ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "amount")))));
  }

  private static int doBack(CommandSourceStack source, int n) throws CommandSyntaxException {
    var player = source.getPlayerOrException();
    // An empty result means no entry could be returned for n steps, so nothing is teleported and
    // the command yields 0.
    Optional<BackHistory.Entry> targetOpt = BackHistory.popN(player.getUUID(), n);
    if (targetOpt.isEmpty()) {
      source.sendFailure(Component.literal("No previous location to return to."));
      return 0;
    }
    BackHistory.Entry target = targetOpt.get();

    // getLevel returns null for a dimension key the server does not have loaded, which is checked
    // before any teleport.
    var targetLevel = source.getServer().getLevel(target.dimension());
    if (targetLevel == null) {
      source.sendFailure(Component.literal("Previous dimension is not loaded on this server."));
      return 0;
    }

    // Pause history recording for a few ticks so this teleport isn't pushed back onto the history.
    BackHistory.suppressNextTicks(player.getUUID(), 4);

    // The empty relative-flag set makes x, y, z, yaw and pitch absolute values taken straight from
    // the stored entry.
    player.teleportTo(
        targetLevel,
        target.x(),
        target.y(),
        target.z(),
        Set.of(),
        target.yaw(),
        target.pitch(),
        true);

    // The remaining count is read inside the supplier after popN has run, so it reflects the
    // history after this step; false keeps the message from being broadcast to ops.
    source.sendSuccess(
        () ->
            Component.literal("Returned ")
                .withStyle(ChatFormatting.GREEN)
                .append(
                    Component.literal(n + " step" + (n == 1 ? "" : "s"))
                        .withStyle(ChatFormatting.YELLOW))
                .append(
                    Component.literal(
                        " back. " + BackHistory.size(player.getUUID()) + " left in history.")
                        .withStyle(ChatFormatting.GRAY)),
        false);
    return 1;
  }
}
