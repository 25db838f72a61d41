/*
 * Checks that feature switches set off in the config file unregister their command groups only
 * after a restart: a reload alone leaves /waypoint answering, while after a restart each listed
 * command is unknown. The finally block restores the defaults and restarts, so later tests get
 * every command back.
 */
package com.obvivo.command;

import com.obvivo.HostTestBase;
import com.obvivo.config.ConfigManager;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class FeatureSwitchRestartTest extends HostTestBase {
    @Test
    void switchedOffGroupsAreNotRegisteredAfterRestart() throws Exception {
        String json = Files.readString(ConfigManager.configPath());
        for (String key : new String[] {"enableWaypoints", "enableBack", "enableUtilityCommands", "enableGameModeCommands"}) {
            // Only keys saved as true are flipped, so the text must match the saved file's "key":
            // true form.
            json = json.replace("\"" + key + "\": true", "\"" + key + "\": false");
        }
        Files.writeString(ConfigManager.configPath(), json);
        try {
            type("/ctp reload");
            // Right after reload /waypoint still answers in chat, before any restart.
            assertShown(type("/waypoint list"), "[chat] ");
            type("restart");
            for (String cmd : new String[] {"/waypoint list", "/wp list", "/tp-to a", "/back", "/heal", "/echest", "/day", "/gm c", "/creative"}) {
                assertShown(type(cmd), "[chat!] Unknown command");
            }
            assertShown(type("/ctp features"), "[chat]   waypoints  off");
        } finally {
            ConfigManager.get().copyFrom(ConfigManager.defaultConfig());
            ConfigManager.saveToDisk();
            type("restart");
        }
        // After the restoring restart, /gm works again.
        assertShown(type("/gm s"), "[chat] ");
    }
}
