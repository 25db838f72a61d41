// Stand-in for Minecraft 26.1's MenuProvider (not the real code): what ServerPlayer.openMenu opens (a menu and its title).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
