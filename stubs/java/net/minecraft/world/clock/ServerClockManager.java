// Stand-in for Minecraft 26.1's server clock manager (not the real code): each clock's total ticks; moves a clock to a time marker.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public final class ServerClockManager {
    public static final int DAY_LENGTH = 24000;
    private final RegistryAccess registries;
    private final Map<ResourceKey<WorldClock>, Long> ticks = new HashMap<>();

    public ServerClockManager(RegistryAccess registries) {
        this.registries = registries;
        registries.<WorldClock>lookupOrThrow(Registries.WORLD_CLOCK).listElements().forEach(h -> ticks.put(h.key(), 0L));
    }

    /** Moves the clock forward to the next moment at the marker's time of day (now, if it is that time). */
    public boolean moveToTimeMarker(Holder<WorldClock> clock, ResourceKey<ClockTimeMarker> markerKey) {
        ClockTimeMarker marker = registries.<ClockTimeMarker>lookupOrThrow(Registries.CLOCK_TIME_MARKER)
                .get(markerKey).map(Holder::value).orElse(null);
        ResourceKey<WorldClock> key = clock.unwrapKey().orElse(null);
        if (marker == null || !marker.clock().equals(key) || !ticks.containsKey(key)) {
            return false;
        }
        long now = ticks.get(key);
        ticks.put(key, now + Math.floorMod(marker.timeOfDay() - now, (long) DAY_LENGTH));
        return true;
    }

    /** Host: one game tick for every clock. */
    public void tick() {
        ticks.replaceAll((k, v) -> v + 1);
    }

    /** Host: the overworld clock's total ticks (time of day is this modulo DAY_LENGTH). */
    public long overworldTime() {
        return ticks.getOrDefault(WorldClocks.OVERWORLD, 0L);
    }
}
