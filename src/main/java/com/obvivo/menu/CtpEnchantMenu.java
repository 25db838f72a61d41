/*
 * Provides a one-slot menu where a player places an item and the server changes its enchantments
 * through handleSetEnchant and handleClearEnchants, which edit the slot's stack in place and then
 * sync it. Slot 0 is the input and slots 1 to 36 mirror the player's inventory, so quickMoveStack
 * moves stacks only between the input and the inventory. The opMode flag, fixed at construction,
 * picks the rules: op mode clamps to a configured cap, while normal mode requires a supported,
 * compatible enchantment and clamps to its max level. Closing the menu hands the input item back
 * to the player or drops it.
 */
package com.obvivo.menu;

import com.obvivo.config.ConfigManager;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Container menu backing both the vanilla-style and OP enchanting screens.
 *
 * <p>The layout is a single input slot followed by the player's main
 * inventory and hotbar.
 *
 * <p>Enchantment changes go through {@link #handleSetEnchant} and
 * {@link #handleClearEnchants}.
 */
public class CtpEnchantMenu extends AbstractContainerMenu {
    /**
     * Menu slot indexes follow the order slots are added in the constructor: input first, then 27
     * main slots, then 9 hotbar slots, so 1 + 27 + 9 gives the exclusive end 37.
     */
    public static final int INPUT_SLOT_INDEX = 0;
    public static final int PLAYER_INV_START = 1;
    public static final int PLAYER_HOTBAR_END = 37; // exclusive

    /**
     * Holds only the item being enchanted; it is not kept after close, which is why removed()
     * empties it.
     */
    private final SimpleContainer inputContainer;
    private final boolean opMode;
    private final Player owner;

    public CtpEnchantMenu(int syncId, Inventory playerInv, boolean opMode) {
        super(CtpEnchantMenuType.ENCHANT_TYPE, syncId);
        this.inputContainer = new SimpleContainer(1);
        this.opMode = opMode;
        this.owner = playerInv.player;

        // Input slot; accepts any item up to its own stack size.
        this.addSlot(new Slot(inputContainer, INPUT_SLOT_INDEX, 9, 19) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return true;
            }

            @Override
            public int getMaxStackSize(ItemStack stack) {
                // The slot's limit follows the item's own max stack size.
                return stack.getMaxStackSize();
            }
        });

        // 3 main rows, then the hotbar.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main rows map to inventory indices 9 to 35; for example row 2, col 8 gives 8 +
                // 18 + 9 = 35, placed 18 pixels apart per row.
                this.addSlot(new Slot(playerInv, col + row * 9 + 9, 60 + col * 18, 197 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Hotbar uses inventory indices 0 to 8, four pixels below the third row's y of 251.
            this.addSlot(new Slot(playerInv, col, 60 + col * 18, 255));
        }
    }

    public boolean isOpMode() {
        return this.opMode;
    }

    public ItemStack getInputItem() {
        return this.inputContainer.getItem(INPUT_SLOT_INDEX);
    }

    @Override
    public boolean stillValid(Player player) {
        // Validity depends only on the player being alive.
        return player.isAlive();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returns a copy of the stack as it was before moving, or EMPTY when nothing could move.
        ItemStack moved = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            moved = stack.copy();
            if (index == INPUT_SLOT_INDEX) {
                // Reverse order fills from the end of the range, so the hotbar is tried before the
                // main rows.
                if (!this.moveItemStackTo(stack, PLAYER_INV_START, PLAYER_HOTBAR_END, true)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(stack, INPUT_SLOT_INDEX, PLAYER_INV_START, false)) {
                return ItemStack.EMPTY;
            }
            // moveItemStackTo shrinks the stack in place, so an emptied stack means the source
            // slot must be cleared.
            if (stack.isEmpty()) {
                slot.set(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return moved;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Taking the item out first means it leaves the menu exactly once, whichever branch
        // handles it.
        ItemStack remainder = this.inputContainer.removeItemNoUpdate(INPUT_SLOT_INDEX);
        if (!remainder.isEmpty() && !player.level().isClientSide()) {
            // A player who has already disconnected has the item dropped, as their inventory is
            // already saved.
            if (player instanceof ServerPlayer sp && sp.hasDisconnected()) {
                player.drop(remainder, false);
                return;
            }
            // add returns false when the item did not fully fit; what is left stays in remainder
            // and is dropped.
            if (!player.getInventory().add(remainder)) {
                player.drop(remainder, false);
            }
        }
    }

    /**
     * Apply or remove an enchantment on the held input item. Does nothing if
     * the input is empty or the enchantment is not in the registry.
     *
     * @param level 0 means remove.
     */
    public void handleSetEnchant(Player player, Identifier enchantmentId, int level) {
        ItemStack stack = this.inputContainer.getItem(INPUT_SLOT_INDEX);
        if (stack.isEmpty()) {
            return;
        }

        Optional<Registry<Enchantment>> registryOpt = player.level().registryAccess()
                .lookup(Registries.ENCHANTMENT);
        if (registryOpt.isEmpty()) return;
        Optional<Holder.Reference<Enchantment>> holderOpt = registryOpt.get()
                .get(ResourceKey.create(Registries.ENCHANTMENT, enchantmentId));
        if (holderOpt.isEmpty()) return;
        Holder<Enchantment> holder = holderOpt.get();

        final int finalLevel;
        if (this.opMode) {
            int opMax = ConfigManager.get().opMenuMaxLevel;
            // A cap below 1 means no cap, so 32767 is used; with a cap of 10 a request of 255
            // becomes 10, and a negative request becomes 0, which removes the enchantment.
            if (opMax < 1) opMax = Short.MAX_VALUE;
            finalLevel = clamp(level, 0, opMax);
        } else {
            // Removal is allowed even for enchantments the item would not support.
            if (level <= 0) {
                finalLevel = 0;
            } else {
                if (!holder.value().isSupportedItem(stack)) {
                    return;
                }
                ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(stack);
                // Check compatibility against the other enchantments already
                // on the item, excluding the one being set.
                Set<Holder<Enchantment>> others = new HashSet<>(existing.keySet());
                // Without this, raising the level of an enchantment already on the item would fail
                // the check, because an enchantment is not compatible with itself.
                others.removeIf(h -> h.equals(holder));
                if (!EnchantmentHelper.isEnchantmentCompatible(others, holder)) {
                    return;
                }
                int max = holder.value().getMaxLevel();
                // For an enchantment whose max level is 5, a request of 7 is stored as 5.
                finalLevel = clamp(level, 0, max);
            }
        }

        EnchantmentHelper.updateEnchantments(stack, mut -> {
            if (finalLevel <= 0) {
                mut.removeIf(h -> h.equals(holder));
            } else {
                mut.set(holder, finalLevel);
            }
        });
        // Marking the container changed and broadcasting pushes the edited stack to the client.
        this.inputContainer.setChanged();
        this.broadcastChanges();
    }

    public void handleClearEnchants(Player player) {
        ItemStack stack = this.inputContainer.getItem(INPUT_SLOT_INDEX);
        if (stack.isEmpty()) return;
        ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        // Nothing to remove, so the sync is skipped.
        if (existing.isEmpty()) return;
        EnchantmentHelper.updateEnchantments(stack, mut -> mut.removeIf(h -> true));
        this.inputContainer.setChanged();
        this.broadcastChanges();
    }

    /**
     * Bounds v to [min, max]; for example clamp(-3, 0, 5) is 0 and clamp(7, 0, 5) is 5.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(v, max));
    }

    /**
     * Provides the screen title, picking the translation key by mode.
     */
    public static Component titleFor(boolean opMode) {
        return opMode
                ? Component.translatable("container.obvivo.enchant_op")
                : Component.translatable("container.obvivo.enchant");
    }
}
