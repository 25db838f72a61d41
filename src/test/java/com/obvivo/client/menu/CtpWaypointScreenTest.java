/*
 * Tests the waypoint screen and the server's own checks of waypoint actions. Every waypoint here
 * starts with t4w, and the search box narrows the rows to those names, so leftovers from other
 * tests cannot shift the row numbers. The last test sends actions straight through the networking
 * call, skipping the screen, then ticks so the server answers.
 */
package com.obvivo.client.menu;

import com.obvivo.HostTestBase;
import com.obvivo.network.CtpNetworking;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CtpWaypointScreenTest extends HostTestBase {
    @AfterEach
    void cleanUp() {
        // Deletes every name these tests create, moves back to the origin and unbinds the open
        // key, so other tests see none of it.
        type("esc", "/waypoint delete t4w_a", "/waypoint delete t4w_b", "/waypoint delete t4w_c", "move 0 64 0", "bind open_waypoints none");
    }

    @Test
    void createRenameDeleteOnScreen() {
        // Only this test's waypoints are listed: the search keeps the rows to ours.
        type("/wp", "type 2 t4w", "type 4 t4w_a", "click 6", "move 40 64 0", "type 7 t4w_b", "click 9");
        List<String> out = type("click 3", "screen");
        // One click on the sort button gives Name Z→A, so t4w_b is now listed first.
        assertShown(out, "[screen] 3. button \"Sort: Name Z→A\"");
        assertShown(out, "text: t4w_b  @245,157");
        // Edit the second row (t4w_a): rename, red, move here, save.
        type("click 8", "type 3 t4w_c", "click 18", "click 20", "click 23", "click 2");
        // The list confirms the edit reached the server: new name, red, and the position 40 64 0
        // it was moved to.
        assertShown(type("/waypoint list"), "t4w_c  [40, 64, 0] (overworld, red)");
        // Deleting takes two clicks; the first only relabels the button "Confirm?".
        assertShown(type("click 6", "screen"), "6. button \"Confirm?\"");
        assertNotShown(type("click 6", "/waypoint list"), "t4w_c");
        type("move 0 64 0");
        // From the origin, the inv line shows the player now at 40 64 0, where t4w_b was created.
        assertShown(type("click 4", "inv"), "at 40.0 64.0 0.0 in minecraft:overworld");
    }

    @Test
    void badNamesAreRefusedOnTheClient() {
        type("bind open_waypoints f6", "press f6", "type 2 t4w", "type 4 a b!", "click 6");
        // A name with a space and "!" is refused on the client: the field is cleared and shows the
        // hint.
        assertShown(type("screen"), "4. field \"Waypoint name\" = \"\" hint \"⚠  Name can only contain letters");
        type("type 4 t4w_a", "click 6", "click 5", "type 3 x y", "click 23");
        List<String> out = type("screen", "/waypoint list");
        // The refused rename to "x y" keeps the edit panel on t4w_a, and the server list still has
        // t4w_a.
        assertShown(out, "text: Edit — t4w_a");
        assertShown(out, "text: Name can only contain letters");
        assertShown(out, "t4w_a  [0, 64, 0]");
    }

    @Test
    void theServerChecksEachAction() {
        // "nocolor" is not a colour name; the list then shows the waypoint as white.
        CtpNetworking.sendWaypointAction("create_here", "t4w_a", "", "nocolor");
        assertShown(type("tick", "/waypoint list"), "t4w_a  [0, 64, 0] (overworld, white)");
        // An upper-case copy of an existing name is refused, so names clash regardless of case.
        CtpNetworking.sendWaypointAction("create_here", "T4W_A", "", "red");
        assertShown(type("tick"), "Cannot create waypoint 'T4W_A' (already exists or limit reached).");
        CtpNetworking.sendWaypointAction("rename", "t4w_a", "a b", "");
        assertShown(type("tick"), "Name can only contain letters");
        CtpNetworking.sendWaypointAction("move_here", "t4w_zz", "", "");
        // Moving a waypoint that does not exist reports not found rather than creating it.
        assertShown(type("tick"), "Cannot move waypoint 't4w_zz' (not found).");
        CtpNetworking.sendWaypointAction("setcolor", "t4w_a", "", "nocolor");
        assertShown(type("tick", "/waypoint list"), "t4w_a  [0, 64, 0] (overworld, white)");
    }
}
