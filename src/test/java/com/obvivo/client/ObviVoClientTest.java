/*
 * Checks the client ways of opening the settings screen (the /ctp config command, the /ec-config
 * client command, a bound key and Mod Menu's configure action) and what is printed when the
 * console asks or no screen is open. Each test types host lines and matches the printed screen
 * summary.
 */
package com.obvivo.client;

import com.obvivo.HostTestBase;

import org.junit.jupiter.api.Test;

class ObviVoClientTest extends HostTestBase {
    /**
     * Header line the host prints while the settings screen is the open one.
     */
    private static final String CONFIG = "[screen] CtpConfigScreen: ObviVo Settings";

    @Test
    void ctpConfigOpensTheScreenOnTheClient() {
        assertShown(type("/ctp config", "screen"), CONFIG);
        // From the console the same command opens nothing and prints a console error instead.
        assertShown(type("esc", "console /ctp config", "screen"), "[console!] Only players can open the config screen.");
        assertShown(type("screen"), "[screen] no screen is open");
    }

    @Test
    void clientCommandKeyAndModMenuOpenTheScreen() {
        assertShown(type("/ec-config", "screen"), CONFIG);
        type("esc", "bind config f7");
        assertShown(type("press f7", "screen"), CONFIG);
        // Mod Menu's configure over an open screen: Cancel goes back to it.
        type("esc", "bind config none", "/waypoint");
        assertShown(type("modmenu", "screen"), CONFIG);
        // Click 14 is expected to close the settings screen and bring back the waypoint screen
        // that was open beneath it.
        assertShown(type("click 14", "screen"), "[screen] CtpWaypointScreen: Waypoint Manager");
    }

    @Test
    void configKeyWorksWithClientFeaturesOff() {
        type("/ctp mode server", "bind config f7");
        // With the mode set to server only, the key still opens the screen, and option 9 shows
        // that mode.
        assertShown(type("press f7", "screen"), "[screen] 9. cycle \"Server only\" = SERVER_ONLY");
        type("esc", "bind config none");
    }
}
