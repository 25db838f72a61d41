// Stand-in for Minecraft 26.1's AbstractContainerMenu (not the real code): slots, the cursor stack and vanilla-style clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Sends this menu's slots and cursor to the client's copy when it is the player's open server menu. */
    public void broadcastChanges() {
        host.MenuSync.broadcast(this);
    }

    public void sendAllDataToRemote() {
        host.MenuSync.broadcast(this);
    }

    public void removed(Player player) {
        if (!carried.isEmpty() && !player.level().isClientSide()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * Handles only PICKUP, on a slot or outside the window at -999, and QUICK_MOVE; Minecraft's
     * clicked also takes swap, clone, throw, drag and pick-up-all inputs and checks whether a
     * slot's stack may be picked up.
     */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (input == ContainerInput.PICKUP && slotIndex == -999) {
            if (!carried.isEmpty()) drop(player, takeCarried(button == 0 ? carried.getCount() : 1));
            return;
        }
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        ItemStack here = slot.getItem();
        switch (input) {
            // Calls quickMoveStack once, whereas Minecraft's menu calls it again for as long as it
            // returns a stack of the same item as the one still in the slot.
            case QUICK_MOVE -> quickMoveStack(player, slotIndex);
            case PICKUP -> {
                if (carried.isEmpty()) {
                    if (!here.isEmpty()) setCarried(slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2));
                } else if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
                    setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.set(carried);
                    carried = here;
                }
            }
            default -> { }
        }
    }

    /** Merges into matching stacks of slots [start, end) first, then fills empty ones; true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (pass == 0 ? !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) : here.isEmpty()) {
                    int before = stack.getCount();
                    slot.safeInsert(stack, before);
                    moved |= stack.getCount() != before;
                }
            }
        }
        return moved;
    }

    /** Shift-click of the stand-in menus: moves the slot's stack into slots [start, end); the moved stack, or EMPTY. */
    protected ItemStack moveSlotStack(int index, int start, int end, boolean reverse) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        if (!moveItemStackTo(stack, start, end, reverse)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return moved;
    }

    private ItemStack takeCarried(int n) {
        ItemStack taken = carried.split(n);
        setCarried(carried);
        return taken;
    }

    private static void drop(Player player, ItemStack stack) {
        if (!stack.isEmpty() && !player.level().isClientSide()) player.drop(stack, true);
    }
}
