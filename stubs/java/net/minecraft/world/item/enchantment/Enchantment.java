// Stand-in for Minecraft 26.1's Enchantment (not the real code): name, max level, supported items and the exclusive group.
package net.minecraft.world.item.enchantment;

import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Enchantment {
    private final Component description;
    private final int maxLevel;
    private final Set<Item> supportedItems;
    private final Set<ResourceKey<Enchantment>> exclusiveSet;

    public Enchantment(Component description, int maxLevel, Set<Item> supportedItems, Set<ResourceKey<Enchantment>> exclusiveSet) {
        this.description = description;
        this.maxLevel = maxLevel;
        this.supportedItems = supportedItems;
        this.exclusiveSet = exclusiveSet;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /** Books (plain or enchanted) take any enchantment; other items only if listed. */
    public boolean isSupportedItem(ItemStack stack) {
        return stack.is(Items.BOOK) || stack.is(Items.ENCHANTED_BOOK) || supportedItems.contains(stack.getItem());
    }

    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && !a.value().excludes(b) && !b.value().excludes(a);
    }

    private boolean excludes(Holder<Enchantment> other) {
        return other.unwrapKey().map(exclusiveSet::contains).orElse(false);
    }

    public Component description() {
        return description;
    }

    /** "Sharpness III"; the level is left out for one-level enchantments at level 1. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description.copy();
        if (level != 1 || enchantment.value().maxLevel != 1) {
            name.append(Component.literal(" ")).append(Component.translatable("enchantment.level." + level));
        }
        return name;
    }
}
