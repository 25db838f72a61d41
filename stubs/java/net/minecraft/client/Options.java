// Stand-in for Minecraft 26.1's Options (not the real code): the vanilla keys the mod reads (forward on W, drop on Q), the inventory key (E) that closes container screens, and the list of all key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class Options {
    private static final KeyMapping.Category MOVEMENT =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "movement"));
    private static final KeyMapping.Category INVENTORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "inventory"));

    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 'W', MOVEMENT);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", InputConstants.Type.KEYSYM, 'Q', INVENTORY);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 'E', INVENTORY);
    /** Every mapping, vanilla first; KeyMappingHelper appends the mod's. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyUp, keyDrop, keyInventory));
}
