// Stand-in for Minecraft 26.1's WorldClocks (not the real code): the overworld clock's key and registration.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
    public static final ResourceKey<WorldClock> OVERWORLD = ResourceKey.create(Registries.WORLD_CLOCK, Identifier.withDefaultNamespace("overworld"));

    private WorldClocks() {
    }

    public static void bootstrap(Registry<WorldClock> registry) {
        Registry.register(registry, OVERWORLD.identifier(), new WorldClock());
    }
}
