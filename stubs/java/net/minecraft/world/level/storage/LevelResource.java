// Stand-in for Minecraft 26.1's LevelResource (not the real code): a path inside the world folder ("." is the folder itself).
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
