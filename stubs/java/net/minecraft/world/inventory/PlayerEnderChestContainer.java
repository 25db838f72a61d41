// Stand-in for Minecraft 26.1's PlayerEnderChestContainer (not the real code): the player's 27 ender chest slots.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }
}
