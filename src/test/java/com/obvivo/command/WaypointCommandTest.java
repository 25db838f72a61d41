/*
 * Tests /waypoint and its /wp and /tp-to forms: creating, listing, teleporting across dimensions,
 * /back after a teleport, tab completion, renaming, recolouring, moving, name rules, the
 * per-player limit, and per-player files that survive a restart. Each test deletes what it
 * created, and a truncated file is moved aside to a .bad copy before a new save.
 */
package com.obvivo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivo.HostTestBase;
import com.obvivo.config.ConfigManager;

import host.Game;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class WaypointCommandTest extends HostTestBase {
    @Test
    void createListTeleportAcrossDimensions() {
        type("move 0 64 0 minecraft:overworld", "/waypoint create home", "move 100 70 -50 minecraft:the_nether");
        // Made in the nether at 100 70 -50, so the list shows one waypoint per dimension.
        assertShown(type("/wp create nbase red"), "[chat] Created waypoint nbase at your current location.");
        List<String> out = type("/waypoint list");
        assertShown(out, "[chat]   home  [0, 64, 0] (overworld, white)");
        assertShown(out, "[chat]   nbase  [100, 70, -50] (the_nether, red)");
        assertShown(type("/waypoint tp home"), "[chat] Teleported to home");
        assertShown(type("inv"), "at 0.0 64.0 0.0 in minecraft:overworld");
        type("/tp-to nbase");
        assertShown(type("inv"), "at 100.0 70.0 -50.0 in minecraft:the_nether");
        // The teleport was recorded, so /back returns to home in the overworld.
        assertShown(type("/back"), "[chat] Returned 1 step back.");
        assertShown(type("inv"), "at 0.0 64.0 0.0 in minecraft:overworld");
        assertShown(type("tab /tp-to nb"), "[tab] nbase");
        // Colour names starting "li" complete to three choices on one line.
        assertShown(type("tab /waypoint setcolor home li"), "[tab] light_blue light_gray lime");
        type("/waypoint delete home", "/waypoint delete nbase");
    }

    @Test
    void editAndMistakes() {
        type("move 0 64 0 minecraft:overworld", "/waypoint create spot");
        assertShown(type("/waypoint create a+b"), "[chat!] Name can only contain letters, digits, '_', '-' and '.'.");
        // 33 characters is one over the 32 limit.
        assertShown(type("/waypoint create " + "x".repeat(33)), "[chat!] Name too long (max 32 characters).");
        // "SPOT" clashes with "spot", so names are unique regardless of case.
        assertShown(type("/waypoint create SPOT"), "[chat!] A waypoint named 'SPOT' already exists.");
        assertShown(type("/waypoint setcolor spot mauve"), "[chat!] Unknown color 'mauve'. Try one of: white, orange,");
        // Names match regardless of case, and the reply echoes the forms typed.
        assertShown(type("/waypoint setcolor Spot BLUE"), "[chat] Set color of Spot to BLUE");
        assertShown(type("/waypoint rename spot spot2"), "[chat] Renamed spot -> spot2");
        // After the rename the old name is gone, so renaming it again fails.
        assertShown(type("/waypoint rename spot x"), "[chat!] Could not rename 'spot' -> 'x'");
        type("move 7 64 8");
        assertShown(type("/wp setpos spot2"), "[chat] Moved waypoint spot2 to your current position.");
        assertShown(type("/wp list"), "[chat]   spot2  [7, 64, 8] (overworld, blue)");

        // Set directly on the live config; spot2 already exists, so a second waypoint hits the
        // limit of 1.
        ConfigManager.get().maxWaypointsPerPlayer = 1;
        assertShown(type("/waypoint create more"), "[chat!] Waypoint limit reached (1).");
        assertShown(type("/waypoint delete spot2"), "[chat] Deleted waypoint spot2");
        assertShown(type("/waypoint tp spot2"), "[chat!] No waypoint named 'spot2'.");
    }

    @Test
    void savedPerPlayerAndReadAfterRestart() throws Exception {
        type("move 0 64 0 minecraft:overworld", "/waypoint create kept green");
        // Each player's waypoints are saved as JSON under the world's data folder, named by UUID.
        var file = runDir.resolve("world/data/obvivo/" + Game.player().getUUID() + ".json");
        assertTrue(Files.readString(file).contains("\"name\": \"kept\""));
        type("restart");
        assertShown(type("/waypoint list"), "[chat]   kept  [0, 64, 0] (overworld, green)");
        type("/waypoint delete kept");

        // A file cut short is kept aside, not overwritten by the next save.
        Files.writeString(file, "[{\"name\": \"cut");
        type("restart", "/waypoint create fresh");
        // The broken text sits unchanged in a sibling file with ".bad" appended, while the new
        // save goes to the usual file.
        assertEquals("[{\"name\": \"cut", Files.readString(file.resolveSibling(file.getFileName() + ".bad")));
        type("/waypoint delete fresh");
    }
}
