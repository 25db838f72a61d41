// Stand-in for Minecraft 26.1's Enchantments (not the real code): the host world's enchantments with vanilla max levels, items and exclusive groups.
package net.minecraft.world.item.enchantment;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class Enchantments {
    private Enchantments() {
    }

    /**
     * Registers twenty enchantments with vanilla max levels and exclusive groups, but each
     * supports only the swords, diamond tools, armor and bow that Items defines, whereas
     * Minecraft's also cover other items such as shovels or shears and carry weights, costs, slots
     * and effects.
     */
    public static void bootstrap(Registry<Enchantment> registry) {
        Set<Item> swords = Set.of(Items.WOODEN_SWORD, Items.IRON_SWORD, Items.DIAMOND_SWORD);
        Set<Item> weapons = union(swords, Set.of(Items.DIAMOND_AXE));
        Set<Item> tools = Set.of(Items.DIAMOND_PICKAXE, Items.DIAMOND_AXE);
        Set<Item> bow = Set.of(Items.BOW);
        Set<Item> armor = Set.of(Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_BOOTS);
        Set<Item> durable = union(union(weapons, tools), union(bow, armor));
        Set<ResourceKey<Enchantment>> damage = keys("sharpness", "smite", "bane_of_arthropods");
        Set<ResourceKey<Enchantment>> mining = keys("silk_touch", "fortune");
        Set<ResourceKey<Enchantment>> infinite = keys("mending", "infinity");
        Set<ResourceKey<Enchantment>> protection = keys("protection", "fire_protection", "blast_protection", "projectile_protection");
        Set<ResourceKey<Enchantment>> none = Set.of();

        add(registry, "sharpness", 5, weapons, damage);
        add(registry, "smite", 5, weapons, damage);
        add(registry, "bane_of_arthropods", 5, weapons, damage);
        add(registry, "knockback", 2, swords, none);
        add(registry, "fire_aspect", 2, swords, none);
        add(registry, "looting", 3, swords, none);
        add(registry, "efficiency", 5, tools, none);
        add(registry, "silk_touch", 1, tools, mining);
        add(registry, "fortune", 3, tools, mining);
        add(registry, "unbreaking", 3, durable, none);
        add(registry, "mending", 1, durable, infinite);
        add(registry, "power", 5, bow, none);
        add(registry, "infinity", 1, bow, infinite);
        add(registry, "protection", 4, armor, protection);
        add(registry, "fire_protection", 4, armor, protection);
        add(registry, "blast_protection", 4, armor, protection);
        add(registry, "projectile_protection", 4, armor, protection);
        add(registry, "thorns", 3, armor, none);
        add(registry, "respiration", 3, Set.of(Items.DIAMOND_HELMET), none);
        add(registry, "feather_falling", 4, Set.of(Items.DIAMOND_BOOTS), none);
    }

    private static void add(Registry<Enchantment> registry, String name, int max, Set<Item> items, Set<ResourceKey<Enchantment>> exclusive) {
        Registry.register(registry, Identifier.withDefaultNamespace(name),
                new Enchantment(Component.translatable("enchantment.minecraft." + name), max, items, exclusive));
    }

    private static Set<ResourceKey<Enchantment>> keys(String... names) {
        return Stream.of(names).map(n -> ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(n))).collect(Collectors.toSet());
    }

    private static Set<Item> union(Set<Item> a, Set<Item> b) {
        return Stream.concat(a.stream(), b.stream()).collect(Collectors.toSet());
    }
}
