// Stand-in for Minecraft 26.1's Abilities (not the real code): the flags a game mode gives a player.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.GameType;

public class Abilities {
    public boolean instabuild;

    /** Sets the flags the way each game mode has them. */
    public void update(GameType mode) {
        instabuild = mode == GameType.CREATIVE;
    }
}
