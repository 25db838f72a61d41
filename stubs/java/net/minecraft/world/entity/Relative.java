// Stand-in for Minecraft 26.1's Relative (not the real code): which teleport components are offsets instead of absolute values.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
