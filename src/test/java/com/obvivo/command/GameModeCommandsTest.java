/*
 * Tests /gm and its shortcut commands: names, numbers and abbreviations, targets, messages for
 * self and from the console, tab completion, and refusal at op 1. The cleanup restores op 4 and
 * survival.
 */
package com.obvivo.command;

import com.obvivo.HostTestBase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GameModeCommandsTest extends HostTestBase {
    @AfterEach
    void backToSurvival() {
        type("op 4", "/gm s");
    }

    @Test
    void gmAndShortcuts() {
        type("/gm s");
        assertShown(type("/gm c"), "[chat] Set your gamemode to Creative.");
        assertShown(type("inv"), "game mode creative");
        // "1" is read as Creative, so nothing changes.
        assertShown(type("/gm 1"), "[chat] Already in Creative mode.");
        assertShown(type("/gm flying"),
                "[chat!] Unknown gamemode 'flying'. Try one of: survival, creative, adventure, spectator");
        // "SP" is accepted as an abbreviation for Spectator regardless of case.
        assertShown(type("/gm @a SP"), "[chat] Set your gamemode to Spectator.");
        assertShown(type("/adventure"), "[chat] Set your gamemode to Adventure.");
        assertShown(type("/survival @a"), "[chat] Set your gamemode to Survival.");
        assertShown(type("console /creative @a"), "[console] Set Player's gamemode to Creative.");
        assertShown(type("console /gm @a 1"), "[console] 1 player already in Creative mode.");
        // From the console without a target there is no player to change, so it fails.
        assertShown(type("console /spectator"), "[console!]");
        assertShown(type("tab /gm @s a"), "[tab] adventure");
        type("op 1");
        // At op 1 the command is not available.
        assertShown(type("/gm c"), "[chat!] Unknown command");
    }
}
