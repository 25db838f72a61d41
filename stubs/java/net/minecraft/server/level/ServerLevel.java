// Stand-in for Minecraft 26.1's ServerLevel (not the real code): a server dimension that prints the particles sent in it.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        host.Out.line("[particle] " + type + " " + fmt(x) + " " + fmt(y) + " " + fmt(z) + " x" + count);
        return count;
    }
}
