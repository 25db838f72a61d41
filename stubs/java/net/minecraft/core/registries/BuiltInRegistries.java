// Stand-in for Minecraft 26.1's BuiltInRegistries (not the real code): the item and menu registries (items are filled from Items).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);

    static {
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
