/*
 * Builds the /ec command tree and two standalone menu commands. Self-target and explicit-target
 * enchant requests both go through applyEnchantment, and both clear forms go through
 * clearEnchantments. Each of these shared methods works only on the main-hand item of each living
 * target, counts the stacks it changed, and reports that count as the command result. Level,
 * item-support and compatibility checks run before any stack is modified. The menu commands only
 * hand off to CtpMenus; only the op menu and the enchant and clear branches require permission
 * level 2.
 */
package com.obvivo.command;

import com.obvivo.ObviVoMod;
import com.obvivo.menu.CtpMenus;
import com.obvivo.util.PermissionUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Enchanting commands: {@code /ec}, {@code /ec-menu} and {@code /ec-menu-op}.
 *
 * <p>{@code /ec-menu} and {@code /ec-menu-op} are registered standalone (not as {@code ec}
 * subcommands) and open the same menus as {@code /ec menu} and {@code /ec menu-op}.
 */
public final class EcCommand {
  private EcCommand() {}

  /**
   * Registers three roots: the full /ec tree, plus /ec-menu and /ec-menu-op, which carry the same
   * requirements as their /ec subcommand twins.
   */
  public static void register(
      CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {

    dispatcher.register(buildEcRoot(buildContext));
    dispatcher.register(
        Commands.literal("ec-menu").executes(ctx -> CtpMenus.openVanilla(ctx.getSource())));
    dispatcher.register(
        Commands.literal("ec-menu-op")
            .requires(s -> PermissionUtil.hasOpLevel(s, 2))
            .executes(ctx -> CtpMenus.openOp(ctx.getSource())));
  }

  /**
   * Literal children (help, menu, menu-op, clear) sit beside two argument branches, one parsing an
   * enchantment id and one parsing an entity selector. The level argument only enforces a minimum
   * of 0 here; the per-enchantment maximum is checked later in applyEnchantment.
   */
  private static LiteralArgumentBuilder<CommandSourceStack> buildEcRoot(
      CommandBuildContext buildContext) {
    return Commands.literal("ec")
        .executes(ctx -> sendHelp(ctx.getSource()))
        .then(Commands.literal("help").executes(ctx -> sendHelp(ctx.getSource())))
        .then(
            Commands.literal("menu").executes(ctx -> CtpMenus.openVanilla(ctx.getSource())))
        .then(
            Commands.literal("menu-op")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> CtpMenus.openOp(ctx.getSource())))
        .then(
            Commands.literal("clear")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> doClearSelf(ctx))
                .then(
                    Commands.argument("targets", EntityArgument.entities())
                        .executes(ctx -> doClearTargets(ctx))))
        // Self-target: /ec <enchantment> [level]
        .then(
            Commands.argument("enchantment", ResourceArgument.resource(buildContext, Registries.ENCHANTMENT))
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> doEnchantSelf(ctx, 1))
                .then(
                    Commands.argument("level", IntegerArgumentType.integer(0))
                        .executes(ctx -> doEnchantSelf(ctx, IntegerArgumentType.getInteger(ctx, "level")))))
        // Explicit targets: /ec <targets> <enchantment> [level]
        .then(
            Commands.argument("targets", EntityArgument.entities())
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .then(
                    Commands.argument("enchantment", ResourceArgument.resource(buildContext, Registries.ENCHANTMENT))
                        .executes(ctx -> doEnchantTargets(ctx, 1))
                        .then(
                            Commands.argument("level", IntegerArgumentType.integer(0))
                                .executes(ctx -> doEnchantTargets(ctx, IntegerArgumentType.getInteger(ctx, "level"))))));
  }

  // ==================================================================
  // /ec <enchantment> [level]  (self-target)
  // ==================================================================

  private static int doEnchantSelf(CommandContext<CommandSourceStack> ctx, int level)
      throws CommandSyntaxException {
    // Resolves the parsed id against the enchantment registry; an unknown id surfaces as a
    // CommandSyntaxException from this call.
    Holder<Enchantment> holder =
        ResourceArgument.getResource(ctx, "enchantment", Registries.ENCHANTMENT);

    // getEntity is null for the server console or a command block, so those sources fail the
    // instanceof test and get the hint to name targets.
    var executor = ctx.getSource().getEntity();
    if (!(executor instanceof LivingEntity)) {
      ctx.getSource()
          .sendFailure(
              Component.literal(
                  "Only a living entity can /ec without specifying targets. Use /ec <targets> <enchantment> [level]."));
      return 0;
    }

    // Wraps the executor in a one-element list so the self form shares all checks and messaging
    // with the targets form.
    return applyEnchantment(ctx.getSource(), Collections.singletonList(executor), holder, level);
  }

  // ==================================================================
  // /ec <targets> <enchantment> [level]  (explicit targets)
  // ==================================================================

  private static int doEnchantTargets(CommandContext<CommandSourceStack> ctx, int level)
      throws CommandSyntaxException {
    Holder<Enchantment> holder =
        ResourceArgument.getResource(ctx, "enchantment", Registries.ENCHANTMENT);

    // The selector may match non-living entities; applyEnchantment skips those itself.
    Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
    return applyEnchantment(ctx.getSource(), targets, holder, level);
  }

  /**
   * Returns the number of stacks changed, or 0 with a failure message when the level is too high
   * or when no target qualifies. A target is skipped when it is not living, when its main hand is
   * empty, when the item does not support the enchantment, or when the enchantment conflicts with
   * another one already on the item.
   */
  private static int applyEnchantment(
      CommandSourceStack source, Collection<? extends Entity> targets, Holder<Enchantment> holder, int level) {
    // Refuse levels above the enchantment's max; /ec menu-op is the unrestricted path.
    int max = holder.value().getMaxLevel();
    // Only the upper bound needs checking, because the parser already keeps level at 0 or above.
    // For example, level 6 of an enchantment whose max is 5 is refused here before any stack is
    // modified.
    if (level > max) {
      source.sendFailure(
          Component.literal("Level " + level + " exceeds max level " + max + " for ")
              .append(holder.value().description())
              .append(
                  Component.literal(". Use /ec menu-op for unrestricted levels.")));
      return 0;
    }

    // Counts changed stacks rather than targets, so a selector matching five entities where two
    // hold suitable items yields 2.
    int success = 0;
    for (Entity e : targets) {
      if (!(e instanceof LivingEntity living)) continue;
      ItemStack stack = living.getMainHandItem();
      if (stack.isEmpty() || !holder.value().isSupportedItem(stack)) continue;
      // Copies the item's current enchantments and drops the requested one, so re-leveling works.
      // For example, raising sharpness 3 to 5 would otherwise be judged incompatible with itself.
      Set<Holder<Enchantment>> others = new HashSet<>(EnchantmentHelper.getEnchantmentsForCrafting(stack).keySet());
      others.removeIf(h -> h.equals(holder));
      if (!EnchantmentHelper.isEnchantmentCompatible(others, holder)) continue;
      // Level 0 removes the enchantment instead of setting it.
      EnchantmentHelper.updateEnchantments(
          stack,
          mut -> {
            if (level <= 0) {
              // The parser bounds level at 0, so this branch is in practice level 0 and deletes
              // only this enchantment, leaving the others.
              mut.removeIf(h -> h.equals(holder));
            } else {
              mut.set(holder, level);
            }
          });
      success++;
    }
    // Zero successes covers both an empty selector result and a list where every target was
    // skipped.
    if (success == 0) {
      source.sendFailure(
          Component.literal("Nothing was enchanted (no compatible main-hand items in the target list)."));
      return 0;
    }
    // Copied into a final local so the lambda below can capture it.
    final int s = success;
    // Built once here, outside the supplier passed to sendSuccess. The passed level gives the name
    // the requested level, e.g. level 5 of sharpness; level 0 is a removal and shows the bare name.
    final Component ench = level <= 0 ? holder.value().description() : Enchantment.getFullname(holder, level);
    // Passing true also broadcasts this message to other ops, unlike the help output.
    source.sendSuccess(
        () ->
            Component.literal(level <= 0 ? "Removed " : "Applied ")
                .append(ench)
                .append(
                    Component.literal(
                        (level <= 0 ? " from " : " to ") + s + " entit" + (s == 1 ? "y" : "ies"))),
        true);
    return success;
  }

  // ==================================================================
  // /ec clear [targets...]
  // ==================================================================

  private static int doClearSelf(CommandContext<CommandSourceStack> ctx) {
    // Same null or non-living guard as doEnchantSelf, with a hint pointing to the targets form.
    var executor = ctx.getSource().getEntity();
    if (!(executor instanceof LivingEntity)) {
      ctx.getSource()
          .sendFailure(
              Component.literal(
                  "Only a living entity can /ec clear without specifying targets. Use /ec clear <targets>."));
      return 0;
    }
    return clearEnchantments(ctx.getSource(), Collections.singletonList(executor));
  }

  private static int doClearTargets(CommandContext<CommandSourceStack> ctx)
      throws CommandSyntaxException {
    Collection<? extends Entity> targets = EntityArgument.getEntities(ctx, "targets");
    return clearEnchantments(ctx.getSource(), targets);
  }

  /**
   * Strips every enchantment from each living target's main-hand item. The result is the number of
   * entities whose item changed, while the message also reports the total count removed. Items
   * that are empty or carry no enchantments are skipped and do not count as touched.
   */
  private static int clearEnchantments(CommandSourceStack source, Collection<? extends Entity> targets) {
    int touched = 0;
    int totalRemoved = 0;
    for (Entity e : targets) {
      if (!(e instanceof LivingEntity living)) continue;
      ItemStack stack = living.getMainHandItem();
      if (stack.isEmpty()) continue;
      var existing = EnchantmentHelper.getEnchantmentsForCrafting(stack);
      if (existing.isEmpty()) continue;
      // Counted before the update, because the map is empty once removeIf has run. For example, an
      // item with sharpness and unbreaking adds 2 to totalRemoved.
      int removed = existing.keySet().size();
      // A predicate that is always true removes every entry in one update.
      EnchantmentHelper.updateEnchantments(stack, mut -> mut.removeIf(h -> true));
      touched++;
      totalRemoved += removed;
    }
    if (touched == 0) {
      source.sendFailure(
          Component.literal("Nothing to clear (no enchanted main-hand items in the target list)."));
      return 0;
    }
    final int t = touched;
    final int r = totalRemoved;
    source.sendSuccess(
        () ->
            Component.literal("Cleared ")
                .withStyle(ChatFormatting.GREEN)
                .append(
                    Component.literal(
                        r + " enchantment" + (r == 1 ? "" : "s")))
                .append(
                    Component.literal(
                        " from " + t + " entit" + (t == 1 ? "y" : "ies") + ".")),
        true);
    // The result counts entities, not enchantments, so clearing 3 enchantments from one item
    // returns 1.
    return touched;
  }

  // ==================================================================
  // Help
  // ==================================================================

  private static int sendHelp(CommandSourceStack source) {
    // Sends a header line, one line per subcommand through helpLine, then a pointer to the
    // mod-wide help roots; none of it is broadcast.
    source.sendSuccess(
        () -> Component.literal("Creative Toolkit+ " + ObviVoMod.MOD_VERSION_DISPLAY + " — /ec (enchanting)")
            .withStyle(ChatFormatting.GOLD),
        false);
    helpLine(source, "/ec <enchantment> [level]", "enchant your main-hand item (op)");
    helpLine(source, "/ec <targets> <enchantment> [level]", "shortcut for /enchant on others (op)");
    helpLine(source, "/ec clear", "remove all enchantments from your main-hand item (op)");
    helpLine(source, "/ec clear <targets>", "remove all enchantments from targets' main-hand items (op)");
    helpLine(source, "/ec menu", "open vanilla-valid enchant menu");
    helpLine(source, "/ec menu-op", "open unrestricted enchant menu (op)");
    helpLine(source, "/ec help", "show this help");
    source.sendSuccess(
        () ->
            Component.literal("For mod-wide commands (mode, info, features, reload, …) use ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal("/obvivo help").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" or ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal("/ctp help").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(".").withStyle(ChatFormatting.GRAY)),
        false);
    return 1;
  }

  /**
   * Formats one indented help entry, with the command in yellow and the description in gray.
   */
  private static void helpLine(CommandSourceStack source, String cmd, String desc) {
    source.sendSuccess(
        () ->
            Component.literal("  " + cmd)
                .withStyle(ChatFormatting.YELLOW)
                .append(Component.literal("  — " + desc).withStyle(ChatFormatting.GRAY)),
        false);
  }
}
