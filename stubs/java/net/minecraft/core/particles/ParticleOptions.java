// Stand-in for Minecraft 26.1's ParticleOptions (not the real code): what a level can send as particles.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
