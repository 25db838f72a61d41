/*
 * Sets up the mod's shared content on both sides. It loads the config from disk before registering
 * anything, then registers the enchant menu type, the server-side networking, and the event hooks
 * for back history and waypoints. Command registration is only hooked here: the six command groups
 * are added each time Fabric fires its command-registration event. A load message is logged last.
 */
package com.obvivo;

import com.obvivo.back.BackHistory;
import com.obvivo.command.BackCommand;
import com.obvivo.command.CtpCommand;
import com.obvivo.command.EcCommand;
import com.obvivo.command.GameModeCommands;
import com.obvivo.command.UtilityCommands;
import com.obvivo.command.WaypointCommand;
import com.obvivo.config.ConfigManager;
import com.obvivo.menu.CtpEnchantMenuType;
import com.obvivo.network.CtpNetworking;
import com.obvivo.waypoint.WaypointStore;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common mod entry point. Loaded on both server and client.
 */
public final class ObviVoMod implements ModInitializer {

    /**
     * Namespace for id() and the logger name, also used to build the key-binding translation keys
     * in CtpKeyBindings.
     */
    public static final String MOD_ID = "obvivo";

    public static final String MOD_VERSION_DISPLAY = "b2.6.3";

    public static final String MOD_AUTHOR_DISPLAY = "ExampleAuthor";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier in this mod's namespace. For example, id("main") gives
     * "obvivo:main".
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        ConfigManager.loadFromDisk();
        CtpEnchantMenuType.register();
        CtpNetworking.registerServer();
        BackHistory.register();
        WaypointStore.register();

        // The lambda runs when the dispatcher is built, not during onInitialize. Only EcCommand
        // also receives the registry access.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            CtpCommand.register(dispatcher);
            EcCommand.register(dispatcher, registryAccess);
            UtilityCommands.register(dispatcher);
            GameModeCommands.register(dispatcher);
            BackCommand.register(dispatcher);
            WaypointCommand.register(dispatcher);
        });

        LOGGER.info("Creative Toolkit+ {} loaded", MOD_VERSION_DISPLAY);
    }
}
