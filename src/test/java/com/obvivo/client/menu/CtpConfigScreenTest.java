/*
 * Drives the settings screen by numbered widget. An edit marks Save with an asterisk until Save
 * writes the JSON file, and reopening shows the saved values. Bad numbers show a hint and never
 * reach the config. Reset needs a confirming second click within a time window, and Cancel leaves
 * the live config as it was.
 */
package com.obvivo.client.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivo.HostTestBase;
import com.obvivo.config.ConfigManager;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class CtpConfigScreenTest extends HostTestBase {
    @Test
    void changeTwoOptionsSaveAndReopen() throws Exception {
        type("/ec-config", "click 10", "type 11 250");
        // The asterisk marks unsaved edits; after saving and reopening the button reads plain
        // "Save".
        assertShown(type("screen"), "[screen] 12. button \"Save *\"");
        type("click 12");
        // Reads the file from disk so the test proves the write itself, not just the in-memory
        // config.
        String file = Files.readString(runDir.resolve("config/obvivo.json"));
        assertTrue(file.contains("\"enableQuickActions\": false") && file.contains("\"controlClickDebounceMs\": 250"), file);
        List<String> out = type("/ec-config", "screen");
        assertShown(out, "[screen] 10. checkbox \"Quick actions\" [ ]");
        assertShown(out, "[screen] 11. field \"Click debounce (ms)\" = \"250\"");
        assertShown(out, "[screen] 12. button \"Save\"");
    }

    @Test
    void badNumbersShowAHintAndAreNotSaved() {
        type("/ec-config", "click 5");
        // Each bad entry has its own hint: 0 is out of range, 12x is not a number, and an empty
        // field is required.
        assertShown(type("type 10 0", "screen"), "text: out of range");
        assertShown(type("type 10 12x", "screen"), "text: not a number");
        assertShown(type("type 10", "screen"), "text: required");
        // The last valid value is kept; an invalid one never reaches the config.
        assertShown(type("type 10 100", "type 10 -5", "click 6", "click 5", "screen"), "10. field \"Back history size\" = \"100\"");
        type("click 16");
        assertEquals(100, ConfigManager.get().backHistorySize);
    }

    @Test
    void resetNeedsTwoClicksAndCancelKeepsTheLiveConfig() throws Exception {
        // Set directly on the live config so the reset's effect is visible in the Safe drop
        // checkbox.
        ConfigManager.get().controlSafeDrop = true;
        type("/ec-config", "click 6");
        // The first click only arms the reset and relabels the button; the checkbox below is still
        // ticked.
        assertShown(type("click 19", "screen"), "19. button \"Click again to reset\"");
        assertShown(type("screen"), "13. checkbox \"Safe drop\" [x]");
        assertShown(type("click 19", "screen"), "13. checkbox \"Safe drop\" [ ]");
        type("click 20");
        // Cancel (click 20) throws the reset away, so the value set above is still true.
        assertTrue(ConfigManager.get().controlSafeDrop);
        // A second click after the 3 s window only arms again.
        type("/ec-config", "click 6", "click 19");
        // Waits past the 3 s window, so the next click arms the reset again instead of resetting.
        Thread.sleep(3100);
        assertShown(type("click 19", "screen"), "13. checkbox \"Safe drop\" [x]");
    }
}
