/*
 * Tests /ctp mode and /ctp feature: each change is shown, written to the config JSON on disk, and
 * refused for a non-op. /ctp reload rereads that file, and a file that is not valid JSON leaves
 * the mode at its default.
 */
package com.obvivo.command;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivo.HostTestBase;
import com.obvivo.config.ConfigManager;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CtpSettingsTest extends HostTestBase {
    /**
     * Reads the config as saved on disk, so the asserts check persistence and not just the live
     * object.
     */
    private static String configFile() throws Exception {
        return Files.readString(ConfigManager.configPath());
    }

    @Test
    void modeIsShownSetAndSaved() throws Exception {
        assertShown(type("/ctp mode server"), "[chat] Execution mode set to Server only");
        assertShown(type("/ctp mode"), "[chat] Execution mode: Server only");
        assertTrue(configFile().contains("\"executionMode\": \"SERVER_ONLY\""));

        // "serverside" is taken as the server mode, so the answer is that it is already set.
        assertShown(type("/ctp mode serverside"), "Execution mode already set to Server only");
        assertShown(type("/ctp mode sideways"), "[chat!] Unknown mode 'sideways'. Expected one of: client, server, both.");
        type("op 0");
        // At op 0 the subcommand is refused, and the next line shows the mode unchanged.
        assertShown(type("/ctp mode client"), "[chat!] Incorrect argument for command");
        assertShown(type("/ctp mode"), "Execution mode: Server only");
    }

    @Test
    void featuresAreListedSetAndSaved() throws Exception {
        assertShown(type("/ctp features"), "[chat]   back  ON  — Master switch for /back");
        assertShown(type("/ctp feature back off"), "[chat] back: off");
        assertTrue(configFile().contains("\"enableBack\": false"));
        // Feature names match regardless of case, and the detail view names the config field
        // behind the switch.
        assertShown(type("/ctp feature Back"), "[chat]   config field: enableBack");
        // Toggle flips the switch from off back to ON.
        assertShown(type("/ctp feature back toggle"), "[chat] back: ON");
        assertShown(type("/ctp feature back yes"), "[chat] back is already ON");
        assertShown(type("/ctp feature back maybe"), "[chat!] Expected on/off/true/false/toggle, got 'maybe'.");
        assertShown(type("/ctp feature nope"),
                "[chat!] Unknown feature 'nope'. Try one of: waypoints, back, utility, gamemode, quick-actions, hand-interaction, hotkey-apply");
        // Tab completion on "q" offers quick-actions.
        assertShown(type("tab /ctp feature q"), "[tab] quick-actions");
        type("op 0");
        assertShown(type("/ctp feature back off"), "[chat!] Incorrect argument for command");
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        // Swapping "BOTH" for "CLIENT_ONLY" in the file and reloading shows Client only, so reload
        // really rereads the file.
        Files.writeString(ConfigManager.configPath(), configFile().replace("\"BOTH\"", "\"CLIENT_ONLY\""));
        assertShown(type("/ctp reload"), "[chat] ObviVo config reloaded.");
        assertShown(type("/ctp mode"), "Execution mode: Client only");

        // A broken file reloads as the default mode, Both, rather than keeping the last loaded
        // value.
        Files.writeString(ConfigManager.configPath(), "{ not json");
        type("/ctp reload");
        assertShown(type("/ctp mode"), "Execution mode: Both (recommended)");
    }
}
