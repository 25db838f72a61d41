// Stand-in for Minecraft 26.1's RegistryAccess (not the real code): the game's registries by key; game() is the one set both sides share.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.ClockTimeMarker;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RegistryAccess {
    private static RegistryAccess game;
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    private RegistryAccess() {
    }

    /** Items, menus, enchantments, world clocks and their time markers; built on first use. */
    public static synchronized RegistryAccess game() {
        // Only these five registries exist in this stub, so a lookup of any other, such as blocks
        // or biomes, finds nothing; Minecraft's registry access holds many more.
        if (game == null) {
            RegistryAccess a = new RegistryAccess();
            a.add(BuiltInRegistries.ITEM);
            a.add(BuiltInRegistries.MENU);
            Enchantments.bootstrap(a.add(new Registry<Enchantment>(Registries.ENCHANTMENT)));
            WorldClocks.bootstrap(a.add(new Registry<WorldClock>(Registries.WORLD_CLOCK)));
            ClockTimeMarkers.bootstrap(a.add(new Registry<ClockTimeMarker>(Registries.CLOCK_TIME_MARKER)));
            game = a;
        }
        return game;
    }

    private <T> Registry<T> add(Registry<T> registry) {
        registries.put(registry.key(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.ofNullable((Registry<T>) registries.get(key));
    }

    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
    }
}
