/*
 * Checks that bare /ec and /ec help print the same enchanting help, including the op-only menu-op
 * line.
 */
package com.obvivo.command;

import com.obvivo.HostTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;

class EcCommandTest extends HostTestBase {
    @Test
    void helpBareAndNamed() {
        for (String line : List.of("/ec", "/ec help")) {
            List<String> out = type(line);
            assertShown(out, "b2.6.3 — /ec (enchanting)");
            assertShown(out, "/ec menu-op  — open unrestricted enchant menu (op)");
        }
    }
}
