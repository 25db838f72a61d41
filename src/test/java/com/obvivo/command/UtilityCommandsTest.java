/*
 * Tests /heal and /feed with plain and percentage amounts, their caps and refusals, and the time
 * marker commands, which set the overworld clock even from another dimension; a non-op lacks them.
 */
package com.obvivo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivo.HostTestBase;

import org.junit.jupiter.api.Test;

class UtilityCommandsTest extends HostTestBase {
    @Test
    void healAndFeedAmountsAndPercentages() {
        type("health 5");
        // From 5 health, 50% heals 10; then 1.5 more gives 16.5, and bare /heal fills the last 3.5
        // to 20.
        assertShown(type("/heal 50%"), "[chat] Healed 10 health.");
        assertShown(type("/heal 1.5"), "[chat] Healed 1.5 health.");
        assertShown(type("/heal"), "[chat] Healed 3.5 health.");
        assertShown(type("/heal"), "[chat!] Already at full health, or amount is zero.");
        for (String bad : new String[] {"/heal abc", "/heal -2", "/feed 1001%"}) {
            // Text, negatives and percentages above 1000% are all refused with the same message.
            assertShown(type(bad), "[chat!] Amount must be a positive number, optionally ending in % (e.g. 50%).");
        }
        type("food 2");
        // 12% of 20 hunger is 2.4, and the answer feeds 3.
        assertShown(type("/feed 12%"), "[chat] Fed 3 hunger.");
        // 1000% is capped at what is missing: 2 + 3 = 5, so 15 more reach 20.
        assertShown(type("/feed 1000%"), "[chat] Fed 15 hunger.");
        assertShown(type("inv"), "food 20, saturation 20.0");
        assertShown(type("/feed 0"), "[chat!] Already at full hunger, or amount is zero.");
    }

    @Test
    void timeMarkersMoveTheOverworldClock() {
        String[][] markers = {{"night", "13000"}, {"midnight", "18000"}, {"day", "1000"}, {"noon", "6000"}};
        for (String[] m : markers) {
            // Run from the End, yet the overworld clock moves to the marker.
            assertShown(type("move 0 64 0 minecraft:the_end", "/" + m[0]), "[chat] Time set to " + m[0] + ".");
            String inv = String.join("\n", type("inv"));
            // Pulls the number after ", time " out of the joined inv output.
            long time = Long.parseLong(inv.replaceAll("(?s).*, time (\\d+).*", "$1"));
            // one tick passes after the command
            assertEquals(Long.parseLong(m[1]) + 1, time % 24000);
        }
        type("move 0 64 0 minecraft:overworld", "op 0");
        assertShown(type("/day"), "[chat!] Unknown command");
    }
}
