// Stand-in for Minecraft 26.1's WorldClock (not the real code): a clock entry of the world_clock registry; its time lives in ServerClockManager.
package net.minecraft.world.clock;

public final class WorldClock {
}
