// Stand-in for Minecraft 26.1's Items (not the real code): the host world's items, registered by id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers fifteen items, each with only an id and its vanilla max stack size, whereas
 * Minecraft's Items registers every item with its full properties.
 */
public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item WOODEN_SWORD = register("wooden_sword", 1);
    public static final Item IRON_SWORD = register("iron_sword", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", 1);
    public static final Item DIAMOND_AXE = register("diamond_axe", 1);
    public static final Item BOW = register("bow", 1);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", 1);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", 1);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", 1);
    public static final Item BOOK = register("book", 64);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", 1);
    public static final Item STICK = register("stick", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item DIAMOND = register("diamond", 64);

    private Items() {
    }

    /** Called by BuiltInRegistries so the items are registered before anyone looks them up. */
    public static void bootstrap() {
    }

    private static Item register(String path, int maxStackSize) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(id, maxStackSize));
    }
}
