// Stand-in for Minecraft 26.1's Item (not the real code): a kind of item with its id and stack size.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class Item {
    final Identifier id;
    final int maxStackSize;

    public Item(Identifier id, int maxStackSize) {
        this.id = id;
        this.maxStackSize = maxStackSize;
    }
}
