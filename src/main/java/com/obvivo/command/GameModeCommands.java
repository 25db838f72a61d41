/*
 * Registers /gm and four fixed-mode shortcuts, all gated on config and op level 2. /gm takes a
 * free-form word that parseMode maps to a GameType. The shortcuts bind their GameType when they
 * are registered. Every route ends in applyMode, which switches each target's mode, counts how
 * many actually changed, and words its reply by whether the single target is the caller, one other
 * player, or several.
 */
package com.obvivo.command;

import com.obvivo.config.ConfigManager;
import com.obvivo.util.PermissionUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/**
 * {@code /gm} plus per-mode shortcuts ({@code /survival}, {@code /creative}, {@code /adventure},
 * {@code /spectator}).
 *
 * <p>Mirrors vanilla {@code /gamemode} but with easier aliases. All of them require permission
 * level <b>2</b> (op).
 */
public final class GameModeCommands {
  /**
   * These are only tab suggestions; word() still accepts any token, so parseMode does the real
   * validation.
   */
  private static final SuggestionProvider<CommandSourceStack> MODE_SUGGEST =
      (ctx, builder) ->
          SharedSuggestionProvider.suggest(
              new String[] {"survival", "creative", "adventure", "spectator"}, builder);

  private GameModeCommands() {}

  public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
    // With the feature off, neither /gm nor any shortcut node is added to the dispatcher.
    if (!ConfigManager.get().enableGameModeCommands) return;

    // /gm <mode>  and  /gm <targets> <mode>
    dispatcher.register(
        Commands.literal("gm")
            .requires(s -> PermissionUtil.hasOpLevel(s, 2))
            .then(
                Commands.argument("mode", StringArgumentType.word())
                    .suggests(MODE_SUGGEST)
                    .executes(ctx -> applyToSelf(ctx, StringArgumentType.getString(ctx, "mode"))))
            .then(
                Commands.argument("targets", EntityArgument.players())
                    .then(
                        Commands.argument("mode", StringArgumentType.word())
                            .suggests(MODE_SUGGEST)
                            .executes(
                                ctx ->
                                    applyToTargets(
                                        ctx, StringArgumentType.getString(ctx, "mode"))))));

    registerFixed(dispatcher, "survival", GameType.SURVIVAL);
    registerFixed(dispatcher, "creative", GameType.CREATIVE);
    registerFixed(dispatcher, "spectator", GameType.SPECTATOR);
    registerFixed(dispatcher, "adventure", GameType.ADVENTURE);
  }

  private static void registerFixed(
      CommandDispatcher<CommandSourceStack> dispatcher, String literal, GameType mode) {
    dispatcher.register(
        Commands.literal(literal)
            .requires(s -> PermissionUtil.hasOpLevel(s, 2))
            .executes(ctx -> applyFixedToSelf(ctx, mode))
            .then(
                Commands.argument("targets", EntityArgument.players())
                    .executes(ctx -> applyFixedToTargets(ctx, mode))));
  }

  private static int applyToSelf(CommandContext<CommandSourceStack> ctx, String rawMode)
      throws CommandSyntaxException {
    // The player is fetched first, so a non-player source fails with the player-required error
    // even when the mode word is invalid.
    var player = ctx.getSource().getPlayerOrException();
    GameType mode = parseMode(rawMode);
    if (mode == null) {
      ctx.getSource().sendFailure(unknownModeMessage(rawMode));
      return 0;
    }
    return applyMode(ctx.getSource(), Collections.singletonList(player), mode);
  }

  private static int applyToTargets(CommandContext<CommandSourceStack> ctx, String rawMode)
      throws CommandSyntaxException {
    Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
    GameType mode = parseMode(rawMode);
    if (mode == null) {
      ctx.getSource().sendFailure(unknownModeMessage(rawMode));
      return 0;
    }
    return applyMode(ctx.getSource(), targets, mode);
  }

  private static int applyFixedToSelf(CommandContext<CommandSourceStack> ctx, GameType mode)
      throws CommandSyntaxException {
    var player = ctx.getSource().getPlayerOrException();
    return applyMode(ctx.getSource(), Collections.singletonList(player), mode);
  }

  private static int applyFixedToTargets(CommandContext<CommandSourceStack> ctx, GameType mode)
      throws CommandSyntaxException {
    Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
    return applyMode(ctx.getSource(), targets, mode);
  }

  /**
   * Vanilla setGameMode returns false when the player is already in that mode, so changed can be
   * lower than total.
   */
  private static int applyMode(CommandSourceStack source, Collection<ServerPlayer> targets, GameType mode) {
    if (targets.isEmpty()) {
      source.sendFailure(Component.literal("No matching players.").withStyle(ChatFormatting.RED));
      return 0;
    }
    int changed = 0;
    for (ServerPlayer p : targets) {
      if (p.setGameMode(mode)) {
        changed++;
      }
    }
    int c = changed;
    int total = targets.size();
    final String modeName = displayName(mode);
    // This is safe because the empty case returned above, so the iterator has a first element.
    final String firstTargetName = targets.iterator().next().getScoreboardName();
    // Self is true only when the caller is the single target itself; the pattern variable makes a
    // non-player source fall through to false.
    final boolean self =
        total == 1 && source.getEntity() instanceof ServerPlayer sp && sp == targets.iterator().next();
    // When nobody changed, the command reports success in gray without broadcasting and still
    // returns 0.
    if (c == 0) {
      source.sendSuccess(
          () ->
              Component.literal(
                  self
                      ? "Already in " + modeName + " mode."
                      : total + " player" + (total == 1 ? "" : "s") + " already in " + modeName + " mode.")
                  .withStyle(ChatFormatting.GRAY),
          false);
      return 0;
    }
    source.sendSuccess(
        () -> {
          // For example, @a matching 3 players of whom 2 changed gives "Set 2/3 players' gamemode
          // to Creative."
          String body = self
              ? "Set your gamemode to "
              : total == 1
              ? "Set " + firstTargetName + "'s gamemode to "
              : "Set " + c + "/" + total + " players' gamemode to ";
          return Component.literal(body).withStyle(ChatFormatting.GREEN)
              .append(Component.literal(modeName).withStyle(ChatFormatting.YELLOW))
              .append(Component.literal(".").withStyle(ChatFormatting.GREEN));
        },
        true);
    return c;
  }

  /**
   * The input is trimmed and lowercased with the ROOT locale, so " SP " becomes "sp" and maps to
   * SPECTATOR, while "s" maps to SURVIVAL. Numeric forms 0 to 3 are also accepted. Anything else,
   * including null or empty, returns null, which the callers turn into the red error message.
   */
  private static GameType parseMode(String raw) {
    if (raw == null || raw.isEmpty()) return null;
    return switch (raw.trim().toLowerCase(Locale.ROOT)) {
      case "s", "sur", "survival", "0" -> GameType.SURVIVAL;
      case "c", "cre", "creative", "1" -> GameType.CREATIVE;
      case "a", "adv", "adventure", "2" -> GameType.ADVENTURE;
      case "sp", "spec", "spectator", "3" -> GameType.SPECTATOR;
      default -> null;
    };
  }

  /**
   * The switch expression has no default and lists all four GameType constants.
   */
  private static String displayName(GameType mode) {
    return switch (mode) {
      case SURVIVAL -> "Survival";
      case CREATIVE -> "Creative";
      case ADVENTURE -> "Adventure";
      case SPECTATOR -> "Spectator";
    };
  }

  /**
   * Echoes the raw input unmodified and lists both the full names and the accepted short forms.
   */
  private static Component unknownModeMessage(String raw) {
    return Component.literal(
            "Unknown gamemode '"
                + raw
                + "'. Try one of: survival, creative, adventure, spectator (or s, c, a, sp / 0, 1, 2, 3).")
        .withStyle(ChatFormatting.RED);
  }
}
