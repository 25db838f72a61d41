// Stand-in for Minecraft 26.1's InteractionHand (not the real code): the two hands.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
