package com.obvivo.menu;

import com.obvivo.HostTestBase;
import com.obvivo.config.ConfigManager;
import com.obvivo.enchant.EnchantApplicatorTest;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The enchant menu and its screen; the item goes in the input slot (0) from hotbar slot 0 (28). */
class CtpEnchantMenuTest extends HostTestBase {
    @BeforeEach
    @AfterEach
    void emptyHands() {
        EnchantApplicatorTest.clearItems();
    }

    private static List<String> open(String command, String item) {
        return type("give " + item, command, "slot 28 left", "slot 0 left", "screen");
    }

    @Test
    void menusOpenAndGiveTheItemBack() {
        List<String> out = open("/ec menu", "diamond_sword");
        assertShown(out, "[screen] CtpEnchantScreen: Enchant");
        assertShown(out, "VANILLA");
        assertShown(out, "[screen] slot 0: 1 minecraft:diamond_sword");
        assertShown(type("esc", "inv"), "[host] slot 0: 1 minecraft:diamond_sword");
        assertShown(type("/ec-menu-op", "screen"), "OP MENU");
        assertShown(type("console /ec menu"), "[console!] Only players can open this menu.");
        type("esc", "op 0");
        assertShown(type("/ec-menu", "screen"), "VANILLA");
        type("esc");
        ConfigManager.get().vanillaMenuRequiresOp = true;
        out = type("/ec menu", "screen");
        assertShown(out, "[chat!] You don't have permission to open this menu.");
        assertShown(out, "[screen] no screen is open");
    }

    @Test
    void itemInTheInputIsDroppedWhenThePlayerLeaves() {
        open("/ec menu", "diamond_sword");
        assertShown(type("restart"), "[host] dropped 1 minecraft:diamond_sword");
    }

    @Test
    void plusMinusAndClearInVanillaMode() {
        open("/ec menu", "diamond_sword");
        type("type 1 sharp");
        // Widgets: 1 search, 2 Clear All, then -, +, x per row.
        assertShown(type("click 4", "click 4", "click 4", "screen"), "text: Sharpness III");
        assertShown(type("click 4 shift", "screen"), "slot 0: 1 minecraft:diamond_sword [sharpness 5]");
        assertShown(type("click 3", "screen"), "[sharpness 4]");
        assertShown(type("type 1 zzz", "screen"), "No enchantment matches the search.");
        // Smite conflicts with sharpness: the server leaves the item as it is. Its "e", the
        // inventory key, goes into the search box and does not close the screen.
        assertShown(type("type 1 smite", "click 4", "screen"), "[sharpness 4]");
        type("type 1");
        assertShown(type("screen"), "page 1 of 3");
        assertShown(type("scroll 0 -1", "screen"), "page 2 of 3");
        assertShown(type("click 2", "screen"), "0 enchantments applied");
        EnchantApplicatorTest.clearItems();
        assertShown(open("/ec menu", "stick"), "No enchantment fits this item.");
    }

    @Test
    void opModeListsAllAndSteps() {
        ConfigManager.get().opMenuMaxLevel = 150;
        open("/ec menu-op", "diamond_sword");
        // Protection does not fit a sword, but the op menu lists and applies it.
        type("type 1 minecraft:protection");
        assertShown(type("screen"), "text: Protection I  @");
        assertShown(type("click 4 ctrl", "click 4 ctrl", "screen"), "[protection 150]");
        assertShown(type("click 3 shift", "screen"), "[protection 140]");
        assertNotShown(type("click 5", "screen"), "[protection");
    }
}
