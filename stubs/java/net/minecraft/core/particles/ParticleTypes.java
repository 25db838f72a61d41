// Stand-in for Minecraft 26.1's ParticleTypes (not the real code): the particle the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType ENCHANT = new SimpleParticleType(Identifier.withDefaultNamespace("enchant"));

    private ParticleTypes() {
    }
}
