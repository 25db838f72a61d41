package com.obvivo.command;

import com.obvivo.back.BackHistory;
import com.obvivo.config.ConfigManager;
import com.obvivo.network.CtpNetworking;
import com.obvivo.waypoint.Waypoint;
import com.obvivo.waypoint.WaypointStore;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Per-player waypoints. A waypoint is a named position (dimension, x, y, z, yaw, pitch)
 * with a color. The storage and mutations live in {@link WaypointStore}; this class
 * is the command surface plus a tiny bit of formatting/suggestion glue.
 */
public final class WaypointCommand {

    /**
     * Offered as suggestions only. setColor still validates the typed value, and create falls back
     * to the default color.
     */
    private static final SuggestionProvider<CommandSourceStack> COLOR_SUGGEST =
            (ctx, builder) -> SharedSuggestionProvider.suggest(Waypoint.COLOR_NAMES, builder);

    /**
     * Non-player sources such as the console get an empty suggestion list instead of an error.
     */
    private static final SuggestionProvider<CommandSourceStack> NAME_SUGGEST =
            (ctx, builder) -> {
                Entity entity = ctx.getSource().getEntity();
                if (entity instanceof ServerPlayer sp) {
                    return SharedSuggestionProvider.suggest(
                            WaypointStore.get(sp.getUUID()).stream().map(Waypoint::name).toList(),
                            builder);
                }
                return builder.buildFuture();
            };

    private WaypointCommand() {}

    /**
     * No permission requirement is attached to any node here, so any player source can run these
     * commands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        if (!ConfigManager.get().enableWaypoints) return;

        // A bare /waypoint behaves exactly like /waypoint menu.
        var root = Commands.literal("waypoint")
                .executes(ctx -> openMenu(ctx.getSource()))

                .then(Commands.literal("menu")
                        .executes(ctx -> openMenu(ctx.getSource())))

                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(ctx -> create(ctx, Waypoint.defaultColor()))
                                .then(Commands.argument("color", StringArgumentType.word())
                                        .suggests(COLOR_SUGGEST)
                                        .executes(ctx -> create(ctx,
                                                StringArgumentType.getString(ctx, "color"))))))

                .then(Commands.literal("list")
                        .executes(ctx -> list(ctx.getSource())))

                .then(Commands.literal("tp")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(NAME_SUGGEST)
                                .executes(WaypointCommand::teleport)))

                .then(Commands.literal("delete")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(NAME_SUGGEST)
                                .executes(WaypointCommand::delete)))

                .then(Commands.literal("rename")
                        .then(Commands.argument("oldname", StringArgumentType.word())
                                .suggests(NAME_SUGGEST)
                                .then(Commands.argument("newname", StringArgumentType.word())
                                        .executes(WaypointCommand::rename))))

                .then(Commands.literal("setcolor")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(NAME_SUGGEST)
                                .then(Commands.argument("color", StringArgumentType.word())
                                        .suggests(COLOR_SUGGEST)
                                        .executes(WaypointCommand::setColor))))

                .then(Commands.literal("setpos")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(NAME_SUGGEST)
                                .executes(WaypointCommand::setPos)));

        // The redirect needs the registered node, so /wp forwards to the whole subtree, e.g. /wp
        // create <name>.
        LiteralCommandNode<CommandSourceStack> registered = dispatcher.register(root);
        // Alias /wp -> /waypoint; a redirect alone does not run on a bare /wp, so it opens the menu too.
        dispatcher.register(Commands.literal("wp").executes(ctx -> openMenu(ctx.getSource())).redirect(registered));

        // Shorthand for /waypoint tp <name>
        dispatcher.register(Commands.literal("tp-to")
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests(NAME_SUGGEST)
                        .executes(WaypointCommand::teleport)));
    }

    private static int openMenu(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Only this path passes true. Every mutation below resends with false, and only after the
        // store has changed.
        CtpNetworking.sendWaypointData(player, true);
        return 1;
    }

    private static int list(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        List<Waypoint> wps = WaypointStore.get(player.getUUID());
        if (wps.isEmpty()) {
            source.sendSuccess(() -> Component.literal(
                    "You have no waypoints. Use /waypoint create <name> to add one.")
                    .withStyle(ChatFormatting.GRAY), false);
            // An empty list is shown as a gray success message rather than a failure, but it still
            // yields 0.
            return 0;
        }
        source.sendSuccess(() -> Component.literal(
                "Your waypoints (" + wps.size() + "):").withStyle(ChatFormatting.GOLD), false);
        for (Waypoint w : wps) {
            // Coordinates are printed as whole blocks, e.g. 12.7 shows as 13. The dimension is
            // shown without its namespace.
            source.sendSuccess(() -> Component.literal("  " + w.name())
                    .withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(String.format(
                            "  [%.0f, %.0f, %.0f] (%s, %s)",
                            w.x(), w.y(), w.z(),
                            shortDim(w.dimensionId()), w.color()))
                            .withStyle(ChatFormatting.GRAY)), false);
        }
        // The command result is the number of waypoints listed.
        return wps.size();
    }

    private static int create(CommandContext<CommandSourceStack> ctx, String color)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String rawName = StringArgumentType.getString(ctx, "name");
        String name;
        try {
            // The value returned by validateName, not the raw argument, is stored and echoed. Its
            // exception message is shown to the player as is.
            name = Waypoint.validateName(rawName);
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
        // Unlike setColor, an unknown color here silently falls back to the default instead of
        // failing. The color is stored in lower case.
        String resolvedColor = Waypoint.isValidColor(color) ? color.toLowerCase() : Waypoint.defaultColor();
        // YRot is stored as yaw and XRot as pitch, together with the full dimension id and the
        // creation time in milliseconds.
        Waypoint wp = new Waypoint(
                name,
                player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot(),
                player.level().dimension().identifier().toString(),
                resolvedColor,
                System.currentTimeMillis());
        boolean added = WaypointStore.add(player.getUUID(), wp);
        // add reports failure without a reason, so the limit is rechecked here. A max of 0 or less
        // means no limit, and any other failure is reported as a duplicate name.
        if (!added) {
            int max = ConfigManager.get().maxWaypointsPerPlayer;
            int existing = WaypointStore.count(player.getUUID());
            if (max > 0 && existing >= max) {
                ctx.getSource().sendFailure(Component.literal(
                        "Waypoint limit reached (" + max + "). Delete one before creating another."));
            } else {
                ctx.getSource().sendFailure(Component.literal(
                        "A waypoint named '" + name + "' already exists. Use /waypoint rename to change it."));
            }
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Created waypoint ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(name).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" at your current location.")
                        .withStyle(ChatFormatting.GRAY)), false);
        // The client data is only resent after a successful change. Failures return before
        // reaching this line.
        CtpNetworking.sendWaypointData(player, false);
        return 1;
    }

    private static int delete(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        // The name is passed as typed, without validateName, so matching is left entirely to the
        // store.
        boolean removed = WaypointStore.remove(player.getUUID(), name);
        if (!removed) {
            ctx.getSource().sendFailure(Component.literal("No waypoint named '" + name + "'."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Deleted waypoint ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(name).withStyle(ChatFormatting.YELLOW)), false);
        CtpNetworking.sendWaypointData(player, false);
        return 1;
    }

    private static int rename(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String oldName = StringArgumentType.getString(ctx, "oldname");
        String newRaw = StringArgumentType.getString(ctx, "newname");
        String newName;
        try {
            newName = Waypoint.validateName(newRaw);
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
        // false covers both a missing old name and a new name that is already taken, so a single
        // message names both causes.
        boolean ok = WaypointStore.rename(player.getUUID(), oldName, newName);
        if (!ok) {
            ctx.getSource().sendFailure(Component.literal(
                    "Could not rename '" + oldName + "' -> '" + newName
                            + "' (no such waypoint, or new name already exists)."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Renamed ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(oldName + " -> " + newName).withStyle(ChatFormatting.YELLOW)), false);
        CtpNetworking.sendWaypointData(player, false);
        return 1;
    }

    private static int setPos(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        // The player is passed so the store takes the current position from it.
        boolean ok = WaypointStore.moveHere(player.getUUID(), name, player);
        if (!ok) {
            ctx.getSource().sendFailure(Component.literal("No waypoint named '" + name + "'."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Moved waypoint ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(name).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" to your current position.")
                        .withStyle(ChatFormatting.GRAY)), false);
        CtpNetworking.sendWaypointData(player, false);
        return 1;
    }

    private static int setColor(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        String color = StringArgumentType.getString(ctx, "color");
        if (!Waypoint.isValidColor(color)) {
            ctx.getSource().sendFailure(Component.literal(
                    "Unknown color '" + color + "'. Try one of: "
                            + String.join(", ", Waypoint.COLOR_NAMES)));
            return 0;
        }
        // The color is stored in lower case, but the success message echoes it as typed.
        boolean ok = WaypointStore.setColor(player.getUUID(), name, color.toLowerCase());
        if (!ok) {
            ctx.getSource().sendFailure(Component.literal("No waypoint named '" + name + "'."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Set color of ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(name).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" to " + color)), false);
        CtpNetworking.sendWaypointData(player, false);
        return 1;
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        Optional<Waypoint> wpOpt = WaypointStore.find(player.getUUID(), name);
        if (wpOpt.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("No waypoint named '" + name + "'."));
            return 0;
        }
        return performTeleport(ctx.getSource(), player, wpOpt.get());
    }

    /**
     * Returns 1 on success and 0 after reporting a failure to source. It never throws for a bad
     * waypoint.
     */
    public static int performTeleport(CommandSourceStack source, ServerPlayer player, Waypoint wp) {
        // tryParse yields null for a malformed id instead of throwing.
        Identifier dimId = Identifier.tryParse(wp.dimensionId());
        if (dimId == null) {
            source.sendFailure(Component.literal("Waypoint has an invalid dimension id: " + wp.dimensionId()));
            return 0;
        }
        ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, dimId);
        // Null when the server holds no level for this key.
        ServerLevel targetLevel = source.getServer().getLevel(dimKey);
        if (targetLevel == null) {
            source.sendFailure(Component.literal(
                    "Target dimension is not loaded: " + wp.dimensionId()));
            return 0;
        }
        // Both steps run before teleportTo. The suppression covers the ticks around the move, and
        // the pushed entry records where the player stood before leaving.
        BackHistory.suppressNextTicks(player.getUUID(), 4);
        BackHistory.push(player.getUUID(),
                player.getX(), player.getY(), player.getZ(), player.level().dimension(),
                player.getYRot(), player.getXRot());
        // Set.of() marks no component as relative, so position and rotation are taken as absolute
        // values from the waypoint.
        player.teleportTo(targetLevel, wp.x(), wp.y(), wp.z(), Set.of(), wp.yaw(), wp.pitch(), true);
        source.sendSuccess(() -> Component.literal("Teleported to ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(wp.name()).withStyle(ChatFormatting.YELLOW)), false);
        return 1;
    }

    /**
     * Strips the namespace, e.g. "minecraft:the_nether" becomes "the_nether". An id without a
     * colon is returned unchanged.
     */
    private static String shortDim(String dimId) {
        int colon = dimId.indexOf(':');
        return colon < 0 ? dimId : dimId.substring(colon + 1);
    }
}
