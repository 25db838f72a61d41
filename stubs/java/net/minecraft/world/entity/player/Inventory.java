// Stand-in for Minecraft 26.1's Inventory (not the real code): 36 main slots (0-8 hotbar), the off hand (36) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 36;
    public final Player player;
    private final ItemStack[] items = new ItemStack[37];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) { selected = slot; }

    public ItemStack getSelectedItem() { return items[selected]; }

    /** Fills matching stacks, then empty main slots; returns true when all of it fit. */
    public boolean add(ItemStack stack) {
        // Merging looks only at main slots 0-35 in order, whereas Minecraft's Inventory first
        // tries the selected hotbar stack and the off hand stack.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack here = items[i];
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int n = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                    if (n > 0) {
                        here.grow(n);
                        stack.shrink(n);
                    }
                } else if (pass == 1 && here.isEmpty()) {
                    items[i] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
                }
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() { return items.length; }

    @Override
    public ItemStack getItem(int slot) { return items[slot]; }

    @Override
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
}
