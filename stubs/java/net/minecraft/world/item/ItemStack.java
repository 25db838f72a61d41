// Stand-in for Minecraft 26.1's ItemStack (not the real code): an item, a count, its enchantments and (books) its stored enchantments.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;
    private ItemEnchantments storedEnchantments = ItemEnchantments.EMPTY;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        setCount(count - n);
    }

    /**
     * Reads the item's fixed size, whereas Minecraft reads the stack's own max stack size
     * component, so one stack can differ from others of its item.
     */
    public int getMaxStackSize() {
        return item.maxStackSize;
    }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        ItemStack part = copyWithCount(Math.min(n, getCount()));
        shrink(part.getCount());
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack c = new ItemStack(item, n);
        c.enchantments = enchantments;
        c.storedEnchantments = storedEnchantments;
        return c;
    }

    /**
     * Builds only the item's translation key, whereas Minecraft's getHoverName first uses a custom
     * or item name set on the stack.
     */
    public Component getHoverName() {
        return Component.translatable("item." + getItem().id.getNamespace() + "." + getItem().id.getPath());
    }

    /** Host/EnchantmentHelper access: the stack's own enchantments, or its stored ones (enchanted books). */
    public ItemEnchantments getEnchantments(boolean stored) {
        return stored ? storedEnchantments : enchantments;
    }

    public void setEnchantments(boolean stored, ItemEnchantments value) {
        if (this == EMPTY) {
            return;
        }
        if (stored) {
            storedEnchantments = value;
        } else {
            enchantments = value;
        }
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item == b.item && a.enchantments.equals(b.enchantments) && a.storedEnchantments.equals(b.storedEnchantments);
    }
}
