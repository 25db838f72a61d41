/*
 * Exercises the extra control keys: the auto-sprint latch, a second sprint key, and second drop
 * keys for one item and for a whole stack. Each test binds keys through the host, switches options
 * on through the settings screen, then presses or holds keys and reads the host's sprint and drop
 * lines.
 */
package com.obvivo.client.input;

import com.obvivo.HostTestBase;
import com.obvivo.enchant.EnchantApplicatorTest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CtpControlHandlerTest extends HostTestBase {
    @AfterEach
    void cleanUp() {
        // Releases held keys and unbinds every control key the tests bind, so no binding or held
        // key carries into other tests; clearItems then empties hands and inventory.
        type("release w", "release f6", "bind control_auto_sprint_toggle none", "bind control_secondary_sprint none",
                "bind control_secondary_drop none", "bind control_secondary_drop_stack none");
        EnchantApplicatorTest.clearItems();
    }

    @Test
    void autoSprintLatchToggles() {
        type("bind control_auto_sprint_toggle f6");
        assertShown(type("press f6"), "[overlay] Auto-sprint: ON");
        assertShown(type("hold w"), "[host] sprinting on");
        assertShown(type("press f6", "release w"), "[overlay] Auto-sprint: OFF");
        // With the latch off, holding forward for a tick must not start sprinting.
        assertNotShown(type("hold w", "tick"), "sprinting on");
        // Always-on auto-sprint needs food above 6.
        type("release w", "/ec-config", "click 6", "click 9", "click 18", "food 6");
        // Food 6 is the boundary: sprint stays off at 6, and the next line shows it starting at 7.
        assertNotShown(type("hold w", "tick"), "sprinting on");
        assertShown(type("release w", "food 7", "hold w"), "[host] sprinting on");
    }

    @Test
    void secondSprintKeyOnlyWithForwardHeld() {
        type("bind control_secondary_sprint f6", "/ec-config", "click 6", "click 11", "click 18");
        // The second sprint key alone does nothing; sprint starts only once forward is also held.
        assertNotShown(type("hold f6", "tick"), "sprinting on");
        assertShown(type("hold w"), "[host] sprinting on");
    }

    @Test
    void secondDropKeysDropOneAndTheStack() {
        type("bind control_secondary_drop f7", "bind control_secondary_drop_stack f8", "give bread 5");
        type("/ec-config", "click 6", "click 12", "click 13", "click 18");
        // Five bread are given, so the single-drop key leaves four, and the stack key then drops
        // all four together.
        assertShown(type("press f7"), "[host] dropped 1 minecraft:bread");
        assertShown(type("press f8"), "[host] dropped 4 minecraft:bread");
    }
}
