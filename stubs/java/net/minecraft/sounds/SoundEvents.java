// Stand-in for Minecraft 26.1's SoundEvents (not the real code): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ANVIL_USE = sound("block.anvil.use");
    public static final SoundEvent DISPENSER_FAIL = sound("block.dispenser.fail");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = sound("block.enchantment_table.use");

    private SoundEvents() {
    }

    private static SoundEvent sound(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
