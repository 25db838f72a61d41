// Stand-in for Minecraft 26.1's ContainerInput (not the real code): the kinds of click a menu receives.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP, QUICK_MOVE
}
