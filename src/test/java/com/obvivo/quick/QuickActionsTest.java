/*
 * Drives the host through typed commands to check that keys bound to four quick actions heal, set
 * night, try to go back and open the enchant menu, and that op level, the feature switch and the
 * mode setting each stop a press.
 */
package com.obvivo.quick;

import com.obvivo.HostTestBase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class QuickActionsTest extends HostTestBase {
    @AfterEach
    void unbind() {
        // After each test, leaves any screen with esc, then unbinds all four actions so keys bound
        // here do not carry into the next test.
        type("esc", "bind quick_heal none", "bind time_night none", "bind quick_back none", "bind open_enchant_menu none");
    }

    @Test
    void boundKeysActOnTheServer() {
        // Health starts at 5 so the first f6 press has something to heal, and the second press
        // then gets the full-health message.
        type("bind quick_heal f6", "bind time_night f7", "health 5");
        assertShown(type("press f6", "inv"), "[host] health 20.0/20.0");
        assertShown(type("press f6"), "[overlay] Already at full health.");
        assertShown(type("press f7"), "[overlay] Time set to night.");
        type("bind quick_back f8");
        assertShown(type("press f8"), "[overlay] No previous location to return to.");
        type("bind open_enchant_menu f9");
        assertShown(type("press f9", "screen"), "[screen] CtpEnchantScreen: Enchant");
    }

    @Test
    void gates() {
        // Op level 0 makes the press get the level-2 refusal; op 4 on the next line restores it
        // before the feature switch is tried.
        type("bind quick_heal f6", "health 5", "op 0");
        assertShown(type("press f6"), "[overlay] Requires op level 2.");
        type("op 4", "/ctp feature quick-actions off");
        assertNotShown(type("press f6", "inv"), "health 20.0");
        // Client only: the key is sent, the server ignores it.
        type("/ctp feature quick-actions on", "/ctp mode client");
        assertNotShown(type("press f6", "inv"), "health 20.0");
        // Server only: the client drops the press, so it does not fire later.
        type("/ctp mode server", "press f6", "/ctp mode both");
        assertNotShown(type("tick", "inv"), "health 20.0");
        assertShown(type("press f6"), "[overlay] Healed to full.");
    }
}
