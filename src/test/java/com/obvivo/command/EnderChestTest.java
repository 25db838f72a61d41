/*
 * Tests the ender chest commands and key. An item placed in the chest is still there when the
 * chest is reopened with /echest or a bound key, and a non-op has no such command. Hands and chest
 * are emptied before and after each test.
 */
package com.obvivo.command;

import com.obvivo.HostTestBase;
import com.obvivo.enchant.EnchantApplicatorTest;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnderChestTest extends HostTestBase {
    @BeforeEach
    @AfterEach
    void emptyHands() {
        EnchantApplicatorTest.clearItems();
    }

    @Test
    void itemsStayInTheEnderChest() {
        // Slot 54 is the first hotbar slot: picking the sword up there and clicking slot 0 moves
        // it into the chest.
        type("give diamond_sword", "/enderchest", "slot 54 left", "slot 0 left", "esc");
        List<String> out = type("/echest", "screen");
        assertShown(out, "[screen] ContainerScreen: Ender Chest");
        // 63 slots: 27 for the chest plus 36 for the player inventory.
        assertShown(out, "[screen] 63 slots");
        assertShown(out, "[screen] slot 0: 1 minecraft:diamond_sword");
        type("esc", "bind open_enderchest f8");
        assertShown(type("press f8", "screen"), "[screen] slot 0: 1 minecraft:diamond_sword");
        // Unbinds the key before dropping to op 0, so no binding leaks into later tests.
        type("esc", "bind open_enderchest none", "op 0");
        assertShown(type("/enderchest"), "[chat!] Unknown command");
    }
}
