// Stand-in for Minecraft 26.1's SoundEvent (not the real code): a sound known by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
