// Stand-in for Minecraft 26.1's Relative (not the real code): which teleport components are offsets; the mod passes none, so a teleport is absolute.
package net.minecraft.world.entity;

public enum Relative {
}
