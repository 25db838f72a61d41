// Stand-in for Minecraft 26.1's ClockTimeMarker (not the real code): a named time of day (in ticks) on one clock.
package net.minecraft.world.clock;

import net.minecraft.resources.ResourceKey;

public record ClockTimeMarker(ResourceKey<WorldClock> clock, int timeOfDay) {
}
