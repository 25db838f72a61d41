// Stand-in for Minecraft 26.1's Slot (not the real code): one place of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int slot;
    /** Position in the menu's slot list. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public int getMaxStackSize(ItemStack stack) {
        return stack.getMaxStackSize();
    }

    public ItemStack remove(int amount) {
        ItemStack taken = container.removeItem(slot, amount);
        setChanged();
        return taken;
    }

    /** Moves up to {@code amount} of {@code stack} into this slot; returns what is left of it. */
    public ItemStack safeInsert(ItemStack stack, int amount) {
        ItemStack here = getItem();
        int n = Math.min(Math.min(amount, stack.getCount()), getMaxStackSize(stack) - here.getCount());
        if (stack.isEmpty() || n <= 0 || !mayPlace(stack)) return stack;
        if (here.isEmpty()) {
            set(stack.split(n));
        } else {
            stack.shrink(n);
            here.grow(n);
            set(here);
        }
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }
}
