// Stand-in for Minecraft 26.1's ClockTimeMarkers (not the real code): day 1000, noon 6000, night 13000, midnight 18000 on the overworld clock.
package net.minecraft.world.clock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class ClockTimeMarkers {
    public static final ResourceKey<ClockTimeMarker> DAY = key("day");
    public static final ResourceKey<ClockTimeMarker> NOON = key("noon");
    public static final ResourceKey<ClockTimeMarker> NIGHT = key("night");
    public static final ResourceKey<ClockTimeMarker> MIDNIGHT = key("midnight");

    private ClockTimeMarkers() {
    }

    private static ResourceKey<ClockTimeMarker> key(String name) {
        return ResourceKey.create(Registries.CLOCK_TIME_MARKER, Identifier.withDefaultNamespace(name));
    }

    public static void bootstrap(Registry<ClockTimeMarker> registry) {
        Registry.register(registry, DAY.identifier(), new ClockTimeMarker(WorldClocks.OVERWORLD, 1000));
        Registry.register(registry, NOON.identifier(), new ClockTimeMarker(WorldClocks.OVERWORLD, 6000));
        Registry.register(registry, NIGHT.identifier(), new ClockTimeMarker(WorldClocks.OVERWORLD, 13000));
        Registry.register(registry, MIDNIGHT.identifier(), new ClockTimeMarker(WorldClocks.OVERWORLD, 18000));
    }
}
