// Stand-in for Minecraft 26.1's EnchantmentHelper (not the real code): reads and rewrites a stack's enchantments (stored ones on enchanted books).
package net.minecraft.world.item.enchantment;

import java.util.Collection;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    private static boolean stored(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK);
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getEnchantments(stored(stack));
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> change) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantmentsForCrafting(stack));
        change.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        stack.setEnchantments(stored(stack), result);
        return result;
    }

    public static boolean isEnchantmentCompatible(Collection<Holder<Enchantment>> existing, Holder<Enchantment> candidate) {
        return existing.stream().allMatch(e -> Enchantment.areCompatible(e, candidate));
    }

    /** True for books and for items at least one enchantment supports. */
    public static boolean canStoreEnchantments(ItemStack stack) {
        // Asks whether any registered enchantment supports the stack, whereas Minecraft's
        // canStoreEnchantments checks whether the stack has the enchantments component, or the
        // stored one for enchanted books.
        return !stack.isEmpty() && RegistryAccess.game().<Enchantment>lookupOrThrow(Registries.ENCHANTMENT)
                .listElements().anyMatch(h -> h.value().isSupportedItem(stack));
    }
}
