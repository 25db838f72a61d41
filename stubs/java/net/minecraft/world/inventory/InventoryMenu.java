// Stand-in for Minecraft 26.1's InventoryMenu (not the real code): the player's own menu: 27 main slots, the hotbar and the off hand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory, i + 9, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return index < 27 ? moveSlotStack(index, 27, 36, false) : moveSlotStack(index, 0, 27, false);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
