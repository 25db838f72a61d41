// Stand-in for Minecraft 26.1's SoundSource (not the real code): the sound category the mod uses.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
