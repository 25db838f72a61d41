/*
 * Registers a chat command tree under "obvivo", with "ctp" as a redirecting alias, that shows mod
 * metadata, diagnostics and feature state and lets operators change the execution mode and boolean
 * feature switches. Each handler reads the shared config object from ConfigManager.get(). Setters
 * follow one order: parse, return early when nothing changes, mutate the in-memory config, try to
 * save it to disk, and undo the mutation if the save fails. The nested FeatureRegistry gives the
 * list, inspect, toggle, info and report output one shared, ordered table of feature getters and
 * setters.
 */
package com.obvivo.command;

import com.obvivo.ObviVoMod;
import com.obvivo.config.ConfigManager;
import com.obvivo.config.ModConfig;
import com.obvivo.network.CtpNetworking;
import com.obvivo.util.PermissionUtil;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code /ctp} / {@code /obvivo} mod-wide command.
 *
 * <p>Where {@code /ec help} focuses on enchanting and {@code /waypoint} focuses on travel, {@code /ctp} exposes
 * mod-wide metadata, config switches, and the execution mode.</p>
 *
 * <p>Subcommands:</p>
 * <ul>
 *   <li>{@code /ctp help} — grouped command index</li>
 *   <li>{@code /ctp version} — embedded version string</li>
 *   <li>{@code /ctp info}   — one-page info card including author, mode, mod-menu detection</li>
 *   <li>{@code /ctp mode [<mode>]} — show the {@link ModConfig#executionMode}; setting it requires op</li>
 *   <li>{@code /ctp reload} — op; re-read config from disk</li>
 *   <li>{@code /ctp config} — open the in-game config screen (players only)</li>
 *   <li>{@code /ctp report} — copy-pasteable diagnostic report</li>
 *   <li>{@code /ctp features}, {@code /ctp feature} — list/inspect/toggle feature switches</li>
 * </ul>
 */
public final class CtpCommand {

    /**
     * Only static members are used, so instances are never created.
     */
    private CtpCommand() {}

    /**
     * Called with the server's dispatcher. The tree is built once and registered as "obvivo"; the
     * returned node is then the redirect target for "ctp".
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = buildRoot();

        // Register under the canonical name first, then alias with "ctp" for quick access.
        LiteralCommandNode<CommandSourceStack> registered = dispatcher.register(root);
        // The bare alias runs help itself, and `redirect` hands every following argument to the
        // full command's children. Those children keep their own `requires` checks, so `/ctp
        // reload` is op-gated exactly like `/obvivo reload`.
        dispatcher.register(Commands.literal("ctp").executes(ctx -> sendHelp(ctx.getSource())).redirect(registered));
    }

    /**
     * The suggestion fields are static finals declared further down. They are still set before
     * this runs, because calling register initialises the class first. The op checks sit on the
     * argument nodes, not the literals: anyone can run "mode" or "feature <name>" to read a value,
     * but adding a mode or a value needs op level 2. The "reload" literal is gated as a whole.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot() {
        return Commands.literal("obvivo")
                .executes(ctx -> sendHelp(ctx.getSource()))

                .then(Commands.literal("help")
                        .executes(ctx -> sendHelp(ctx.getSource())))

                .then(Commands.literal("version")
                        .executes(ctx -> sendVersion(ctx.getSource())))

                .then(Commands.literal("info")
                        .executes(ctx -> sendInfo(ctx.getSource())))

                .then(Commands.literal("reload")
                        .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                        .executes(ctx -> doReload(ctx.getSource())))

                .then(Commands.literal("config")
                        .executes(ctx -> openConfig(ctx.getSource())))

                .then(Commands.literal("report")
                        .executes(ctx -> sendReport(ctx.getSource())))

                .then(Commands.literal("mode")
                        .executes(ctx -> showMode(ctx.getSource()))
                        .then(Commands.argument("mode", StringArgumentType.word())
                                .suggests(MODE_SUGGEST)
                                .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                                .executes(ctx -> setMode(ctx, StringArgumentType.getString(ctx, "mode")))))

                .then(Commands.literal("features")
                        .executes(ctx -> listFeatures(ctx.getSource())))

                .then(Commands.literal("feature")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(FEATURE_SUGGEST)
                                .executes(ctx -> showFeature(ctx, StringArgumentType.getString(ctx, "name")))
                                .then(Commands.argument("value", StringArgumentType.word())
                                        .suggests(ON_OFF_SUGGEST)
                                        .requires(s -> PermissionUtil.hasOpLevel(s, 2))
                                        .executes(ctx -> setFeature(ctx,
                                                StringArgumentType.getString(ctx, "name"),
                                                StringArgumentType.getString(ctx, "value")))
                                )
                        )
                );
    }

    // --- Suggestions -------------------------------------------------------------------------------------------------

    private static final SuggestionProvider<CommandSourceStack> MODE_SUGGEST = (ctx, builder) ->
            SharedSuggestionProvider.suggest(new String[]{"client", "server", "both"}, builder);

    /**
     * Builds a fresh list from the registry on every request, so suggestions follow registry
     * insertion order.
     */
    private static final SuggestionProvider<CommandSourceStack> FEATURE_SUGGEST = (ctx, builder) ->
            SharedSuggestionProvider.suggest(FeatureRegistry.names(), builder);

    /**
     * Offers only part of what parseBool accepts; yes/no/1/0/enable/disable/flip also work when
     * typed by hand.
     */
    private static final SuggestionProvider<CommandSourceStack> ON_OFF_SUGGEST = (ctx, builder) ->
            SharedSuggestionProvider.suggest(new String[]{"on", "off", "true", "false", "toggle"}, builder);

    // --- /ctp help ---------------------------------------------------------------------------------------------------

    private static int sendHelp(CommandSourceStack source) {
        // Reads the config once, so the optional sections below show the switch values at call
        // time. These can differ from the commands that are actually registered until a restart.
        ModConfig cfg = ConfigManager.get();

        // Passing false to sendSuccess sends the line only to the caller and does not echo it to
        // other operators. Every helper below does the same.
        source.sendSuccess(() -> Component.literal("Creative Toolkit+ " + ObviVoMod.MOD_VERSION_DISPLAY + " — full command reference").withStyle(ChatFormatting.GOLD), false);

        section(source, "Mod-wide (/obvivo, /ctp)");
        helpLine(source, "/ctp help", "show this help");
        helpLine(source, "/ctp version", "print the running mod version");
        helpLine(source, "/ctp info", "show a one-page mod info card");
        helpLine(source, "/ctp mode", "show the current execution mode");
        helpLine(source, "/ctp mode <client|server|both>", "set and persist the execution mode (op)");
        helpLine(source, "/ctp config", "open the in-game configuration screen");
        helpLine(source, "/ctp reload", "reload config from disk (op)");
        helpLine(source, "/ctp features", "list every feature toggle and its state");
        helpLine(source, "/ctp feature <name>", "show details for one feature");
        helpLine(source, "/ctp feature <name> <on|off>", "toggle and persist a feature (op)");
        helpLine(source, "/ctp report", "copy-pasteable diagnostic dump");

        section(source, "Enchanting (/ec)");
        helpLine(source, "/ec <enchantment> [level]", "enchant your main-hand item (op)");
        helpLine(source, "/ec <targets> <enchantment> [level]", "shortcut for /enchant on others (op)");
        helpLine(source, "/ec clear", "clear enchants on your main-hand item (op)");
        helpLine(source, "/ec clear <targets>", "clear enchants on targets' main-hand items (op)");
        // The "(op)" suffix is added only when vanillaMenuRequiresOp is set, so the help text
        // follows that config value.
        helpLine(source, "/ec menu", "open vanilla-valid enchant menu" + (cfg.vanillaMenuRequiresOp ? " (op)" : ""));
        helpLine(source, "/ec menu-op", "open unrestricted enchant menu (op)");
        helpLine(source, "/ec help", "show enchant-only help");
        helpLine(source, "/ec-menu, /ec-menu-op", "legacy aliases for the two menus");

        // Each optional section below is gated by the same flag the matching registry feature
        // reads and writes. Turning a feature off through /ctp feature hides its section here
        // straight away.
        if (cfg.enableWaypoints) {
            section(source, "Waypoints (/waypoint, /wp, /tp-to)");
            helpLine(source, "/waypoint", "open the waypoint manager");
            helpLine(source, "/waypoint create <name> [color]", "bookmark your current location");
            helpLine(source, "/waypoint list", "list your waypoints in chat");
            helpLine(source, "/waypoint tp <name>", "teleport to a waypoint (cross-dim ok)");
            helpLine(source, "/waypoint delete <name>", "delete a waypoint");
            helpLine(source, "/waypoint rename <old> <new>", "rename a waypoint");
            helpLine(source, "/waypoint setcolor <name> <color>", "change a waypoint's color tag");
            helpLine(source, "/waypoint setpos <name>", "move a waypoint to your current position");
            helpLine(source, "/wp …, /tp-to <name>", "aliases");
        }

        if (cfg.enableBack) {
            section(source, "Back (/back)");
            helpLine(source, "/back [n]", "teleport back n steps in your history");
        }

        if (cfg.enableUtilityCommands) {
            section(source, "Utility (op)");
            helpLine(source, "/heal [amount-or-percent]", "restore health");
            helpLine(source, "/feed [amount-or-percent]", "restore hunger + saturation");
            helpLine(source, "/enderchest, /echest", "open your ender chest from anywhere");
            helpLine(source, "/day, /night, /noon, /midnight", "set the time of day");
        }

        if (cfg.enableGameModeCommands) {
            section(source, "Game mode (op)");
            helpLine(source, "/gm <mode>", "set your gamemode (survival/creative/adventure/spectator)");
            helpLine(source, "/gm <targets> <mode>", "set targets' gamemode");
            helpLine(source, "/survival [<targets>]", "shortcut for survival");
            helpLine(source, "/creative [<targets>]", "shortcut for creative");
            helpLine(source, "/spectator [<targets>]", "shortcut for spectator");
            helpLine(source, "/adventure [<targets>]", "shortcut for adventure");
        }

        section(source, "Client-only");
        helpLine(source, "/ec-config", "open the configuration screen (client command)");

        // Only players get the creative-mode tip; console and command-block sources stop after the
        // client-only section.
        if (source.getEntity() instanceof ServerPlayer) {
            source.sendSuccess(() -> Component.literal(
                    "Tip: in Creative, right-click or shift-click an item with an enchanted book on the cursor to apply it."
            ).withStyle(ChatFormatting.GRAY), false);
        }
        // Returning 1 reports one successful execution to Brigadier. Handlers return 0 on their
        // failure paths.
        return 1;
    }

    // --- /ctp version ------------------------------------------------------------------------------------------------

    private static int sendVersion(CommandSourceStack source) {
        // Builds one styled line from three appended parts, each with its own colour.
        source.sendSuccess(() -> Component.literal("Creative Toolkit+ ")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(ObviVoMod.MOD_VERSION_DISPLAY).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" for Minecraft 26.1.x").withStyle(ChatFormatting.GRAY)), false);
        return 1;
    }

    // --- /ctp info ---------------------------------------------------------------------------------------------------

    private static int sendInfo(CommandSourceStack source) {
        ModConfig cfg = ConfigManager.get();
        MinecraftServer server = source.getServer();

        // getServer() is guarded against null; a null server is labelled as integrated, the same
        // as a non-dedicated one.
        boolean dedicated = server != null && server.isDedicatedServer();

        header(source, "Creative Toolkit+ — info");
        kv(source, "Version", ObviVoMod.MOD_VERSION_DISPLAY);
        kv(source, "Author", "SampleMaker");
        kv(source, "Minecraft", "26.1.x");
        kv(source, "Loader", "Fabric");
        kv(source, "Mode (server)", modeLabel(cfg.executionMode));
        kv(source, "Side", dedicated ? "Dedicated server" : "Singleplayer / integrated server");
        // Asks the Fabric loader whether a mod with id "modmenu" is loaded; nothing from it is
        // called.
        kv(source, "Mod Menu", FabricLoader.getInstance().isModLoaded("modmenu") ? "Detected" : "Not installed");

        // An empty literal acts as a blank spacer line in chat.
        source.sendSuccess(() -> Component.literal(""), false);
        section(source, "Features (master switches)");
        // Iterates in registry insertion order, so this block lists features in the same order as
        // /ctp features and the report.
        for (Feature f : FeatureRegistry.all()) {
            boolean on = f.getter().test(cfg);
            source.sendSuccess(() -> Component.literal("  " + f.name())
                    .withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal("  ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(on ? "ON" : "off").withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED)), false);
        }

        source.sendSuccess(() -> Component.literal(""), false);
        source.sendSuccess(() -> Component.literal("Type ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal("/ctp help").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" for the full command reference, or ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal("/ctp report").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" for a copy-pasteable diagnostic.").withStyle(ChatFormatting.GRAY)), false);
        return 1;
    }

    // --- /ctp report -------------------------------------------------------------------------------------------------

    /**
     * Copy-pasteable diagnostic dump. Prints one top-level block with versions, env, loader, feature states, scalar
     * config values and list sizes in {@code key=value} form, and writes the same block to the log.
     */
    private static int sendReport(CommandSourceStack source) {
        // The report is built into a single string first, so the chat output and the log entry
        // contain exactly the same text.
        ModConfig cfg = ConfigManager.get();
        MinecraftServer server = source.getServer();

        StringBuilder sb = new StringBuilder();
        sb.append("=== Creative Toolkit+ report ===\n");
        sb.append("version: ").append(ObviVoMod.MOD_VERSION_DISPLAY).append('\n');
        sb.append("author: ").append("SampleMaker").append('\n');
        sb.append("mc: 26.1.x\n");
        // Reads the loader's own version from its mod container metadata; if no container with
        // that id exists, the Optional falls back to "unknown".
        sb.append("loader: ").append(
                FabricLoader.getInstance().getModContainer("fabricloader")
                        .map(c -> c.getMetadata().getVersion().getFriendlyString())
                        .orElse("unknown")
        ).append('\n');
        sb.append("env: ").append(server != null && server.isDedicatedServer() ? "dedicated" : "integrated").append('\n');
        sb.append("modmenu: ").append(FabricLoader.getInstance().isModLoaded("modmenu") ? "yes" : "no").append('\n');
        // Uses the enum constant name (for example SERVER_ONLY) rather than modeLabel's display
        // text, which keeps the dump machine-readable.
        sb.append("executionMode: ").append(cfg.executionMode.name()).append('\n');

        sb.append("features:\n");
        for (Feature f : FeatureRegistry.all()) {
            sb.append("  ").append(f.name()).append('=').append(f.getter().test(cfg) ? "on" : "off").append('\n');
        }

        sb.append("scalars:\n");
        sb.append("  opMenuMaxLevel=").append(cfg.opMenuMaxLevel).append('\n');
        sb.append("  maxWaypointsPerPlayer=").append(cfg.maxWaypointsPerPlayer).append('\n');
        sb.append("  backHistorySize=").append(cfg.backHistorySize).append('\n');
        sb.append("  controlClickDebounceMs=").append(cfg.controlClickDebounceMs).append('\n');

        sb.append("lists:\n");
        // Only list sizes are printed, not their entries, so long lists do not flood chat.
        sb.append("  itemBlacklist=").append(cfg.itemBlacklist.size()).append('\n');
        sb.append("  itemWhitelist=").append(cfg.itemWhitelist.size()).append('\n');
        sb.append("  enchantmentBlacklist=").append(cfg.enchantmentBlacklist.size()).append('\n');
        sb.append("  enchantmentWhitelist=").append(cfg.enchantmentWhitelist.size()).append('\n');

        // String.split drops trailing empty strings, so the final newline does not produce an
        // empty chat line.
        String report = sb.toString();
        // Send one chat message per line.
        for (String line : report.split("\n")) {
            // Each loop variable is effectively final, so every supplier captures its own line.
            source.sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.GRAY), false);
        }

        // Also write the full report to the log.
        ObviVoMod.LOGGER.info("/ctp report invoked by {}:\n{}", source.getTextName(), report);
        return 1;
    }

    // --- /ctp reload -------------------------------------------------------------------------------------------------

    private static int doReload(CommandSourceStack source) {
        // Re-reads config from disk and replaces the in-memory values, discarding any unsaved
        // in-memory change. Passing true broadcasts the confirmation to other operators.
        ConfigManager.reload();
        source.sendSuccess(() -> Component.translatable("obvivo.message.config_reloaded"), true);
        return 1;
    }

    // --- /ctp config -------------------------------------------------------------------------------------------------

    private static int openConfig(CommandSourceStack source) {
        // Only a player entity can receive the open-screen packet. Console and command-block
        // sources fall through to the failure message and return 0, which tells Brigadier the
        // command did not succeed.
        if (source.getEntity() instanceof ServerPlayer sp) {
            CtpNetworking.sendOpenConfig(sp);
            return 1;
        }
        source.sendFailure(Component.literal("Only players can open the config screen. Use /ec-config on the client."));
        return 0;
    }

    // --- /ctp mode ---------------------------------------------------------------------------------------------------

    private static int showMode(CommandSourceStack source) {
        // Reads the current mode without any permission check; changing it is gated by the
        // argument node.
        ModConfig cfg = ConfigManager.get();
        source.sendSuccess(() -> Component.literal("Execution mode: ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(modeLabel(cfg.executionMode)).withStyle(ChatFormatting.YELLOW)), false);
        return 1;
    }

    /**
     * Unknown input fails without touching config. Setting the mode it already has returns success
     * without writing to disk. A real change is saved, and the caller is told through a broadcast,
     * so other operators see it.
     */
    private static int setMode(CommandContext<CommandSourceStack> ctx, String raw) {
        CommandSourceStack source = ctx.getSource();
        ModConfig.ExecutionMode parsed = parseMode(raw);
        if (parsed == null) {
            source.sendFailure(Component.literal("Unknown mode '" + raw + "'. Expected one of: client, server, both."));
            return 0;
        }
        // The previous value is kept so the in-memory config can be restored if saving fails.
        // Memory and disk then keep the same mode.
        ModConfig.ExecutionMode previous = ConfigManager.get().executionMode;
        if (previous == parsed) {
            source.sendSuccess(() -> Component.literal("Execution mode already set to ")
                    .withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(modeLabel(parsed)).withStyle(ChatFormatting.YELLOW)), false);
            return 1;
        }
        // Mutates the object returned by ConfigManager.get() and then asks persistConfig to save.
        // On failure persistConfig has already told the caller, so only the rollback is left.
        ConfigManager.get().executionMode = parsed;
        if (!persistConfig(source)) {
            ConfigManager.get().executionMode = previous;
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Execution mode set to ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(modeLabel(parsed)).withStyle(ChatFormatting.YELLOW)), true);
        return 1;
    }

    /**
     * Trims and lowercases with Locale.ROOT so matching does not depend on the server's locale.
     * For example "Server_Only" becomes "server_only" and maps to SERVER_ONLY. Anything unmatched
     * returns null, which setMode reports as an unknown mode.
     */
    private static ModConfig.ExecutionMode parseMode(String raw) {
        if (raw == null) return null;
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "client", "client_only", "clientonly", "clientside" -> ModConfig.ExecutionMode.CLIENT_ONLY;
            case "server", "server_only", "serveronly", "serverside" -> ModConfig.ExecutionMode.SERVER_ONLY;
            case "both", "all" -> ModConfig.ExecutionMode.BOTH;
            default -> null;
        };
    }

    /**
     * A switch expression over the enum must cover every constant, so adding a mode without a
     * label here fails to compile.
     */
    private static String modeLabel(ModConfig.ExecutionMode m) {
        return switch (m) {
            case CLIENT_ONLY -> "Client only";
            case SERVER_ONLY -> "Server only";
            case BOTH -> "Both (recommended)";
        };
    }

    // --- /ctp features + /ctp feature --------------------------------------------------------------------------------

    private static int listFeatures(CommandSourceStack source) {
        // Prints each feature's name, its state coloured green or red, and its description, then a
        // usage tip.
        ModConfig cfg = ConfigManager.get();
        header(source, "Feature toggles");
        for (Feature f : FeatureRegistry.all()) {
            boolean on = f.getter().test(cfg);
            source.sendSuccess(() -> Component.literal("  " + f.name())
                    .withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal("  " + (on ? "ON" : "off"))
                            .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED))
                    .append(Component.literal("  — " + f.desc()).withStyle(ChatFormatting.GRAY)), false);
        }
        source.sendSuccess(() -> Component.literal("Tip: ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal("/ctp feature <name> <on|off>").withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" to change a toggle (op).").withStyle(ChatFormatting.GRAY)), false);
        return 1;
    }

    /**
     * Lookup goes through FeatureRegistry.find, which lowercases the name, so "Waypoints" and
     * "waypoints" resolve to the same feature. A miss lists every valid name.
     */
    private static int showFeature(CommandContext<CommandSourceStack> ctx, String name) {
        Feature f = FeatureRegistry.find(name);
        if (f == null) {
            ctx.getSource().sendFailure(unknownFeature(name));
            return 0;
        }
        ModConfig cfg = ConfigManager.get();
        boolean on = f.getter().test(cfg);
        // The state is read through the feature's getter against the live config, so it matches
        // what info, features and report show.
        ctx.getSource().sendSuccess(() -> Component.literal(f.name())
                .withStyle(ChatFormatting.YELLOW)
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(on ? "ON" : "off").withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED)), false);
        ctx.getSource().sendSuccess(() -> Component.literal("  " + f.desc()).withStyle(ChatFormatting.GRAY), false);
        // Shows the raw ModConfig field name that backs this feature, taken from the registry
        // entry.
        ctx.getSource().sendSuccess(() -> Component.literal("  config field: ")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(f.configKey()).withStyle(ChatFormatting.GRAY)), false);
        return 1;
    }

    /**
     * The same validate, no-op check, mutate, persist and rollback order as setMode, applied
     * through the feature's setter. Unknown names and unparsable values fail before config is
     * touched.
     */
    private static int setFeature(CommandContext<CommandSourceStack> ctx, String name, String rawValue) {
        CommandSourceStack source = ctx.getSource();
        Feature f = FeatureRegistry.find(name);
        if (f == null) {
            source.sendFailure(unknownFeature(name));
            return 0;
        }
        ModConfig cfg = ConfigManager.get();
        boolean current = f.getter().test(cfg);
        // The current value is passed in so "toggle" can be resolved. For example, with current =
        // true, "toggle" yields false. A null result means the word was not recognised.
        Boolean target = parseBool(rawValue, current);
        if (target == null) {
            source.sendFailure(Component.literal("Expected on/off/true/false/toggle, got '" + rawValue + "'."));
            return 0;
        }
        // target is non-null here, so comparing it with the primitive unboxes safely. An unchanged
        // value skips the disk write.
        if (target == current) {
            source.sendSuccess(() -> Component.literal(f.name() + " is already ")
                    .withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(current ? "ON" : "off")
                            .withStyle(current ? ChatFormatting.GREEN : ChatFormatting.RED)), false);
            return 1;
        }
        // Writes into the same config object that current was read from. If persistConfig fails,
        // the old value is written back the same way.
        f.setter().accept(cfg, target);
        if (!persistConfig(source)) {
            f.setter().accept(cfg, current);
            return 0;
        }
        source.sendSuccess(() -> Component.literal(f.name() + ": ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(target ? "ON" : "off")
                        .withStyle(target ? ChatFormatting.GREEN : ChatFormatting.RED)), true);
        // Only the entries registered with requiresRestart true get this hint: waypoints, back,
        // utility and gamemode.
        if (f.requiresRestart()) {
            source.sendSuccess(() -> Component.literal("  (Restart the server / world for the matching command branch to fully (un)register.)").withStyle(ChatFormatting.GOLD), false);
        }
        return 1;
    }

    /**
     * Accepts several synonyms per state after trimming and lowercasing. "toggle" and "flip"
     * invert the current value; anything else returns null rather than false.
     */
    private static Boolean parseBool(String raw, boolean current) {
        if (raw == null) return null;
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "on", "true", "yes", "1", "enable", "enabled" -> Boolean.TRUE;
            case "off", "false", "no", "0", "disable", "disabled" -> Boolean.FALSE;
            case "toggle", "flip" -> !current;
            default -> null;
        };
    }

    /**
     * Builds a red message followed by every registered name in yellow. A grey ", " goes between
     * names but not after the last one, giving "…: waypoints, back, …, hotkey-apply".
     */
    private static Component unknownFeature(String name) {
        MutableComponent msg = Component.literal("Unknown feature '" + name + "'. Try one of: ").withStyle(ChatFormatting.RED);
        List<String> names = FeatureRegistry.names();
        for (int i = 0; i < names.size(); i++) {
            msg.append(Component.literal(names.get(i)).withStyle(ChatFormatting.YELLOW));
            if (i < names.size() - 1) msg.append(Component.literal(", ").withStyle(ChatFormatting.GRAY));
        }
        return msg;
    }

    // --- Persistence -------------------------------------------------------------------------------------------------

    private static boolean persistConfig(CommandSourceStack source) {
        // Only IOException is caught. Any other exception thrown by saveToDisk propagates to the
        // command dispatcher without a rollback by the caller.
        try {
            ConfigManager.saveToDisk();
            return true;
        } catch (IOException e) {
            // The failure goes to both the caller's chat and the log, with the exception attached
            // for the stack trace.
            source.sendFailure(Component.literal("Failed to save config: " + e.getMessage()).withStyle(ChatFormatting.RED));
            ObviVoMod.LOGGER.warn("Failed to persist config from /ctp command", e);
            return false;
        }
    }

    // --- Helpers -----------------------------------------------------------------------------------------------------

    private static void header(CommandSourceStack source, String title) {
        // Gold title line used at the top of the info card and the feature list.
        source.sendSuccess(() -> Component.literal(title).withStyle(ChatFormatting.GOLD), false);
    }

    /**
     * Aqua bracketed section label, for example "[Utility (op)]".
     */
    private static void section(CommandSourceStack source, String label) {
        source.sendSuccess(() -> Component.literal("[" + label + "]").withStyle(ChatFormatting.AQUA), false);
    }

    /**
     * Two-space indented command in yellow, followed by a grey dash and description.
     */
    private static void helpLine(CommandSourceStack source, String cmd, String desc) {
        source.sendSuccess(() -> Component.literal("  " + cmd)
                .withStyle(ChatFormatting.YELLOW)
                .append(Component.literal("  — " + desc).withStyle(ChatFormatting.GRAY)), false);
    }

    /**
     * Indented "key: value" line with the key in grey and the value in yellow.
     */
    private static void kv(CommandSourceStack source, String key, String value) {
        source.sendSuccess(() -> Component.literal("  " + key + ": ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value).withStyle(ChatFormatting.YELLOW)), false);
    }

    // --- Feature registry --------------------------------------------------------------------------------------------

    /**
     * Single source of truth for a toggleable feature. Pulled out into a holder so {@code /ctp features}, {@code /ctp
     * feature}, {@code /ctp info} and {@code /ctp report} all stay consistent without duplicating getter/setter logic.
     *
     * @param name      short name used by {@code /ctp feature <name>} (lowercase, hyphen-separated)
     * @param configKey the raw {@link ModConfig} field name, shown by {@code /ctp feature <name>}
     * @param desc      one-line human-readable description
     * @param getter    reads the current value from config
     * @param setter    writes a new value into config
     * @param requiresRestart whether changing this requires a server/world restart to take effect
     */
    public record Feature(
            String name,
            String configKey,
            String desc,
            Predicate<ModConfig> getter,
            BiConsumer<ModConfig, Boolean> setter,
            boolean requiresRestart
    ) {}

    /**
     * Holds the features in a LinkedHashMap keyed by name, so every listing keeps the order of the
     * add calls below. find lowercases its input before lookup, so keys must be lowercase to be
     * reachable.
     */
    public static final class FeatureRegistry {
        private static final Map<String, Feature> FEATURES = new LinkedHashMap<>();
        static {
            // Runs once when FeatureRegistry is first used. Each entry pairs a config field's
            // getter and setter with its command name; a new switch needs only one add line here
            // to appear in every listing and be toggleable.
            add("waypoints", "enableWaypoints", "Master switch for /waypoint, /wp, /tp-to and the waypoint manager UI.",
                    c -> c.enableWaypoints, (c, v) -> c.enableWaypoints = v, true);
            add("back", "enableBack", "Master switch for /back and the per-player teleport-history tracking.",
                    c -> c.enableBack, (c, v) -> c.enableBack = v, true);
            add("utility", "enableUtilityCommands", "Master switch for /heal, /feed, /enderchest, /day, /night, /noon, /midnight.",
                    c -> c.enableUtilityCommands, (c, v) -> c.enableUtilityCommands = v, true);
            add("gamemode", "enableGameModeCommands", "Master switch for /gm, /survival, /creative, /spectator, /adventure shortcuts.",
                    c -> c.enableGameModeCommands, (c, v) -> c.enableGameModeCommands = v, true);
            add("quick-actions", "enableQuickActions", "Allow the quick-action keybinds to fire server-side commands (heal, feed, /back, time, open menus).",
                    c -> c.enableQuickActions, (c, v) -> c.enableQuickActions = v, false);
            add("hand-interaction", "enableHandInteraction", "Allow holding the enchanted book in a hand instead of on the cursor for right/shift-click apply.",
                    c -> c.enableHandInteraction, (c, v) -> c.enableHandInteraction = v, false);
            add("hotkey-apply", "enableHotkeyApply", "Allow the 'Apply book to hovered stack' keybind to fire inside container screens.",
                    c -> c.enableHotkeyApply, (c, v) -> c.enableHotkeyApply = v, false);
        }

        /**
         * Access goes through the static methods only, so the registry is never instantiated.
         */
        private FeatureRegistry() {}

        /**
         * Map.put silently replaces an entry with the same name. In a LinkedHashMap the replaced
         * entry keeps its original position in iteration order.
         */
        private static void add(String name, String configKey, String desc,
                                Predicate<ModConfig> getter,
                                BiConsumer<ModConfig, Boolean> setter,
                                boolean requiresRestart) {
            FEATURES.put(name, new Feature(name, configKey, desc, getter, setter, requiresRestart));
        }

        /**
         * Returns a new ArrayList copy of the keys, so callers can change the list without
         * touching the registry.
         */
        public static List<String> names() {
            return new ArrayList<>(FEATURES.keySet());
        }

        /**
         * A null name returns null, the same as an unknown name, and callers treat both as
         * "unknown feature". Only lowercasing is applied, so the hyphens must match exactly.
         */
        public static Feature find(String name) {
            if (name == null) return null;
            return FEATURES.get(name.toLowerCase(Locale.ROOT));
        }

        /**
         * Exposes the map's values view in insertion order. It is typed as Iterable because
         * callers only loop over it.
         */
        public static Iterable<Feature> all() {
            return FEATURES.values();
        }
    }
}
