/*
 * Tests /back. Far moves and dimension changes add history entries, /back n steps back n entries
 * and reports how many are left, and a death position is recorded. The tick 4 steps between moves
 * let each move be recorded.
 */
package com.obvivo.command;

import com.obvivo.HostTestBase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BackCommandTest extends HostTestBase {
    /** Empties the history other tests left: /back 64 takes every entry, the move lands inside its suppression. */
    @BeforeEach
    void emptyHistory() {
        type("move 0 64 0 minecraft:overworld", "tick 4", "/back 64", "move 0 64 0 minecraft:overworld", "tick 4");
    }

    @Test
    void farMovesAndDimensionChanges() {
        assertShown(type("/back"), "[chat!] No previous location to return to.");
        // The expected counts show the 10-block step is not recorded: history holds the origin and
        // 110 before the nether jump, so /back lands at 110 with one entry left.
        type("move 100 64 0", "move 110 64 0", "move 110 64 0 minecraft:the_nether");
        assertShown(type("/back"), "[chat] Returned 1 step back. 1 left in history.");
        assertShown(type("inv"), "at 110.0 64.0 0.0 in minecraft:overworld");
        // Worked trace: history [0] gains 110, 0 and 50 from these moves, giving four entries;
        // /back 2 removes 50 and 0, lands at 0 and leaves two.
        type("tick 4", "move 0 64 0", "tick 4", "move 50 64 0", "tick 4", "move 100 64 0");
        assertShown(type("/back 2"), "[chat] Returned 2 steps back. 2 left in history.");
        assertShown(type("inv"), "at 0.0 64.0 0.0 in minecraft:overworld");
        // 64 is the cap on steps, which is why the emptying step uses /back 64.
        assertShown(type("/back 65"), "[chat!] Integer must not be more than 64, found 65");
    }

    @Test
    void deathPositionAndSuppressionAfterRespawn() {
        // The death spot 20 64 5 is recorded, and the respawn move to 200 is not, so history holds
        // one entry.
        type("move 20 64 5", "die", "move 200 64 0", "tick 4");
        assertShown(type("/back"), "[chat] Returned 1 step back. 0 left in history.");
        assertShown(type("inv"), "at 20.0 64.0 5.0 in minecraft:overworld");
    }
}
