// Stand-in for Minecraft 26.1's SimpleParticleType (not the real code): a particle kind known by its id (toString gives the id).
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public record SimpleParticleType(Identifier id) implements ParticleOptions {
    @Override
    public String toString() {
        return id.toString();
    }
}
