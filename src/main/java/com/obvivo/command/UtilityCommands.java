/*
 * Registers op-only player commands that open the sender's ender chest, restore health or hunger,
 * and move the Overworld clock to a named time of day. register reads the utility-commands flag
 * once and, when it is on, binds each literal to a handler. Heal and feed share parseAmount, which
 * turns an optional greedy argument into an absolute amount measured against that stat's maximum.
 * Handlers return 1 on success and 0 after sending a failure message; commands that need a player
 * throw from getPlayerOrException when the sender is not one.
 */
package com.obvivo.command;

import com.obvivo.config.ConfigManager;
import com.obvivo.util.PermissionUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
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
 * Grab-bag of creative-mode utility commands that are too small to deserve their
 * own file: ender-chest access, heal, feed, and time helpers. All gated behind
 * {@link com.obvivo.config.ModConfig#enableUtilityCommands} so the entire group can be disabled
 * with one flag.
 *
 * <p>Every command requires op level 2.
 */
public final class UtilityCommands {

    /**
     * One reusable error for every amount parseAmount rejects, whether it is empty, unparsable,
     * negative, NaN or a percentage outside 0 to 1000.
     */
    private static final SimpleCommandExceptionType ERROR_BAD_AMOUNT =
            new SimpleCommandExceptionType(Component.literal(
                    "Amount must be a positive number, optionally ending in % (e.g. 50%)."));

    private UtilityCommands() {}

    /**
     * The flag is checked only here, so turning it on or off has no effect until register runs
     * again.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        if (!ConfigManager.get().enableUtilityCommands) return;

        dispatcher.register(Commands.literal("enderchest")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> openEnderchest(ctx.getSource())));

        // Registered as a separate literal with the same handler, so both names behave
        // identically.
        dispatcher.register(Commands.literal("echest")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> openEnderchest(ctx.getSource())));

        // Bare /heal passes a null amount, meaning heal to full; /heal <amount> hands the rest of
        // the input to parseAmount, so both '50%' and '4' are accepted.
        dispatcher.register(Commands.literal("heal")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> doHeal(ctx, null))
                .then(Commands.argument("amount", StringArgumentType.greedyString())
                        .executes(ctx -> doHeal(ctx, StringArgumentType.getString(ctx, "amount")))));

        // Mirrors /heal, but doFeed measures the amount against the fixed food maximum of 20.
        dispatcher.register(Commands.literal("feed")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> doFeed(ctx, null))
                .then(Commands.argument("amount", StringArgumentType.greedyString())
                        .executes(ctx -> doFeed(ctx, StringArgumentType.getString(ctx, "amount")))));

        // Each time literal passes a marker key plus the word used in the success or failure
        // message; the four commands differ only in those two values.
        dispatcher.register(Commands.literal("day")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> setTimeMarker(ctx.getSource(), ClockTimeMarkers.DAY, "day")));

        dispatcher.register(Commands.literal("night")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> setTimeMarker(ctx.getSource(), ClockTimeMarkers.NIGHT, "night")));

        dispatcher.register(Commands.literal("noon")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> setTimeMarker(ctx.getSource(), ClockTimeMarkers.NOON, "noon")));

        dispatcher.register(Commands.literal("midnight")
                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                .executes(ctx -> setTimeMarker(ctx.getSource(), ClockTimeMarkers.MIDNIGHT, "midnight")));
    }

    // ---- enderchest ------------------------------------------------------

    private static int openEnderchest(CommandSourceStack source) throws CommandSyntaxException {
        // Throws a command syntax error for non-player senders such as the console, so the menu
        // below is opened for a real player.
        ServerPlayer player = source.getPlayerOrException();
        PlayerEnderChestContainer container = player.getEnderChestInventory();
        // Vanilla-style 3-row chest GUI bound straight to ender-chest storage.
        player.openMenu(new SimpleMenuProvider(
                (syncId, inv, menuPlayer) -> ChestMenu.threeRows(syncId, inv, container),
                Component.translatable("container.enderchest")));
        // Notifies the ender-chest container that this player is viewing it, after the menu has
        // been opened.
        container.startOpen(player);
        return 1;
    }

    // ---- heal ------------------------------------------------------------

    private static int doHeal(CommandContext<CommandSourceStack> ctx, String amount)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        float max = player.getMaxHealth();
        float delta;
        // With no argument the player heals to full, e.g. max 20 and health 13.5 give delta 6.5.
        // With an argument, parseAmount converts it, so '25%' of 20 becomes 5.
        if (amount == null) {
            delta = max - player.getHealth();
        } else {
            delta = parseAmount(amount, max);
        }
        // Zero is rejected here, which covers a player already at full health with no argument as
        // well as an explicit 0 or 0%.
        if (delta <= 0f) {
            ctx.getSource().sendFailure(Component.literal("Already at full health, or amount is zero."));
            return 0;
        }
        float before = player.getHealth();
        player.heal(delta);
        // LivingEntity.heal returns void here; compute the actually-applied amount
        // directly so the success message stays honest.
        float dealt = player.getHealth() - before;
        // Passing true also shows the message to other operators; formatHalfHearts prints a healed
        // 5.0 as 5.
        ctx.getSource().sendSuccess(() -> Component.literal(
                        "Healed ").withStyle(ChatFormatting.GREEN)
                .append(formatHalfHearts(dealt))
                .append(Component.literal(" health.")), true);
        return 1;
    }

    // ---- feed ------------------------------------------------------------

    private static int doFeed(CommandContext<CommandSourceStack> ctx, String amount)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FoodData food = player.getFoodData();
        int currentLevel = food.getFoodLevel();
        // The food level tops out at 20, which is also the base that percentages are scaled
        // against.
        int max = 20;
        int delta;
        if (amount == null) {
            delta = max - currentLevel;
        } else {
            // Fractions round up, so '33%' gives 6.6 and then 7; a huge plain number such as 1e12
            // saturates at Integer.MAX_VALUE when cast.
            delta = (int) Math.ceil(parseAmount(amount, max));
        }
        if (delta <= 0) {
            ctx.getSource().sendFailure(Component.literal("Already at full hunger, or amount is zero."));
            return 0;
        }
        // The long addition keeps currentLevel + delta from overflowing before the clamp, so level
        // 6 plus Integer.MAX_VALUE still yields 20.
        int newLevel = (int) Math.min(max, (long) currentLevel + delta);
        food.setFoodLevel(newLevel);
        // Raise saturation up to the new food level, never lowering it.
        food.setSaturation(Math.max(food.getSaturationLevel(), Math.min(20f, newLevel)));
        // Reports the change after clamping, e.g. level 15 with /feed 10 reports 5, not 10.
        int actuallyAdded = newLevel - currentLevel;
        ctx.getSource().sendSuccess(() -> Component.literal(
                        "Fed ").withStyle(ChatFormatting.GREEN)
                .append(Component.literal(String.valueOf(actuallyAdded)))
                .append(Component.literal(" hunger.")), true);
        return 1;
    }

    // ---- time markers ----------------------------------------------------

    private static int setTimeMarker(CommandSourceStack source,
                                     ResourceKey<ClockTimeMarker> markerKey,
                                     String displayName) {
        MinecraftServer server = source.getServer();
        // Time markers are applied to the Overworld clock, regardless of which
        // dimension the sender is in.
        Optional<Holder.Reference<WorldClock>> clockHolder =
                server.registryAccess()
                        .lookupOrThrow(Registries.WORLD_CLOCK)
                        .get(WorldClocks.OVERWORLD);
        // lookupOrThrow fails only if the clock registry itself is absent; an empty Optional means
        // just the Overworld entry is missing.
        if (clockHolder.isEmpty()) {
            source.sendFailure(Component.literal("Overworld clock not available on this server."));
            return 0;
        }
        // The boolean from moveToTimeMarker says whether the move happened, and false produces a
        // failure that names the requested time.
        boolean ok = server.clockManager().moveToTimeMarker(clockHolder.get(), markerKey);
        if (!ok) {
            source.sendFailure(Component.literal("Failed to set time to " + displayName + "."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Time set to ")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(displayName).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(".")), true);
        return 1;
    }

    // ---- shared helpers --------------------------------------------------

    private static float parseAmount(String s, float maxValue) throws CommandSyntaxException {
        // Converts the user's text into an absolute amount for the caller to apply: percentages
        // are scaled by maxValue, and plain numbers pass through unchanged.
        if (s == null || s.isEmpty()) throw ERROR_BAD_AMOUNT.create();
        float pct;
        try {
            // Percent form: '50%' with maxValue 20 gives 10 and '150%' gives 30, so overfilling is
            // allowed up to 1000%.
            if (s.endsWith("%")) {
                pct = Float.parseFloat(s.substring(0, s.length() - 1));
                // The negated range test also rejects a NaN percentage, because NaN fails every
                // comparison.
                if (!(pct >= 0f && pct <= 1000f)) throw ERROR_BAD_AMOUNT.create();
                return maxValue * (pct / 100f);
            }
            // A plain number is absolute with no upper bound here. Zero passes, and callers treat
            // it as a failure. The negated test also refuses NaN.
            float v = Float.parseFloat(s);
            if (!(v >= 0f)) throw ERROR_BAD_AMOUNT.create();
            return v;
        } catch (NumberFormatException e) {
            throw ERROR_BAD_AMOUNT.create();
        }
    }

    /**
     * Prints near-whole values without a decimal, so 5.004 shows as 5, while 2.5 keeps one decimal
     * place.
     */
    private static Component formatHalfHearts(float v) {
        if (Math.abs(v - Math.round(v)) < 0.01f) {
            return Component.literal(String.valueOf(Math.round(v)));
        }
        return Component.literal(String.format("%.1f", v));
    }
}
