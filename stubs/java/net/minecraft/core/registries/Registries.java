// Stand-in for Minecraft 26.1's Registries (not the real code): the keys that name each registry.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.ClockTimeMarker;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/**
 * Holds only six registry keys, far fewer than the game defines, each named in the default
 * namespace under the root registry.
 */
public final class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = key("item");
    public static final ResourceKey<Registry<MenuType<?>>> MENU = key("menu");
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT = key("enchantment");
    public static final ResourceKey<Registry<WorldClock>> WORLD_CLOCK = key("world_clock");
    public static final ResourceKey<Registry<ClockTimeMarker>> CLOCK_TIME_MARKER = key("clock_time_marker");
    public static final ResourceKey<Registry<Level>> DIMENSION = key("dimension");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(name));
    }
}
