/*
 * Checks the /ctp help, version, info, report and reload output. Help sections follow the feature
 * switches, /obvivo help prints the same help, version is one line, info answers the console too,
 * and a non-op's reload is refused.
 */
package com.obvivo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivo.HostTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;

class CtpCommandTest extends HostTestBase {
    @Test
    void helpFollowsTheConfigSwitches() {
        List<String> out = type("/ctp");
        assertShown(out, "b2.6.3 — full command reference");
        assertShown(out, "[Waypoints (/waypoint, /wp, /tp-to)]");
        assertShown(out, "Tip: in Creative");

        // With waypoints switched off, help drops the waypoint section but keeps the others, such
        // as Back.
        type("/ctp feature waypoints off");
        out = type("/obvivo help");
        assertNotShown(out, "[Waypoints");
        assertShown(out, "[Back (/back)]");
    }

    @Test
    void versionAndInfo() {
        List<String> version = type("/ctp version");
        // Version must be exactly one line, not a block.
        assertEquals(1, version.size());
        assertShown(version, "b2.6.3 for Minecraft 26.1.x");
        List<String> out = type("/ctp info");
        assertShown(out, "Side: Singleplayer / integrated server");
        assertShown(out, "Mod Menu: Detected");
        // From the console the info lines carry the console tag and keep their indentation.
        assertShown(type("console /ctp info"), "[console]   Side: Singleplayer / integrated server");
    }

    @Test
    void reportGoesToChatAndLog() {
        List<String> out = type("/ctp report");
        assertShown(out, " report ===");
        assertShown(out, "[chat] env: integrated");
        assertShown(out, "[chat]   waypoints=on");
    }

    @Test
    void reloadRefusedForNonOp() {
        type("op 0");
        List<String> out = type("/ctp reload");
        // Only an error line is expected; nothing may say the config was reloaded.
        assertShown(out, "[chat!]");
        assertNotShown(out, "reloaded");
    }
}
