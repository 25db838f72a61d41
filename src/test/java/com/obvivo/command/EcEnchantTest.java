/*
 * Tests /ec on the held item: applying with and without targets, clearing, level caps, conflicts,
 * items that cannot take an enchantment, and who may run it. The cleanup empties every inventory
 * slot directly on the server player and selects slot 0, so each test starts with empty hands.
 */
package com.obvivo.command;

import com.obvivo.HostTestBase;

import host.Game;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EcEnchantTest extends HostTestBase {
    @AfterEach
    void emptyInventory() {
        Inventory inv = Game.player().getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) inv.setItem(i, ItemStack.EMPTY);
        inv.setSelectedSlot(0);
    }

    @Test
    void enchantHeldSwordThenClear() {
        type("select 0", "give diamond_sword");
        assertShown(type("/ec sharpness 3"), "[chat] Applied Sharpness III to 1 entity");
        assertShown(type("/ec @a unbreaking 2"), "[chat] Applied Unbreaking II to 1 entity");
        assertShown(type("inv"), "main hand (slot 0): 1 minecraft:diamond_sword [sharpness 3, unbreaking 2]");
        // Both enchantments added above are cleared at once, and a second clear finds nothing.
        assertShown(type("/ec clear"), "[chat] Cleared 2 enchantments from 1 entity.");
        assertShown(type("/ec clear @a"), "[chat!] Nothing to clear (no enchanted main-hand items in the target list).");
    }

    @Test
    void levelsItemsAndConflicts() {
        type("select 0", "give diamond_sword sharpness=2");
        String nothing = "[chat!] Nothing was enchanted (no compatible main-hand items in the target list).";
        // 6 is above Sharpness's max of 5; the full line is matched exactly, including the hint.
        assertLine(type("/ec sharpness 6"), "[chat!] Level 6 exceeds max level 5 for Sharpness. Use /ec menu-op for unrestricted levels.");
        // Smite clashes with the Sharpness II already on the sword, and Protection does not fit a
        // sword, so neither applies.
        assertShown(type("/ec minecraft:smite 1"), nothing);
        assertShown(type("/ec protection"), nothing);
        assertShown(type("/ec sharpness 5"), "Applied Sharpness V");
        // Level 0 strips Sharpness, after which Smite no longer clashes and applies.
        type("/ec sharpness 0");
        assertShown(type("/ec smite"), "Applied Smite");
        assertShown(type("inv"), "main hand (slot 0): 1 minecraft:diamond_sword [smite 1]");

        type("select 1");
        // Slot 1 holds nothing, so there is no main-hand item to enchant or clear.
        assertShown(type("/ec @a unbreaking 1"), nothing);
        assertShown(type("/ec clear"), "[chat!] Nothing to clear");
        assertShown(type("console /ec sharpness 1"), "[console!] Only a living entity can /ec without specifying targets.");
        type("op 1");
        // At op 1 the command is refused.
        assertShown(type("/ec sharpness 1"), "[chat!] Incorrect argument for command");
    }
}
