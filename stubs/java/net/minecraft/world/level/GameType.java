// Stand-in for Minecraft 26.1's GameType (not the real code): the four game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
