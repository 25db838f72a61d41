// Stand-in for Fabric API's ServerLifecycleEvents (not the real code): server starting/stopped events, fired by host.Game.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric API also offers SERVER_STARTED and SERVER_STOPPING, which this stub lacks.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(l -> s -> l.forEach(h -> h.onServerStarting(s)));
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(l -> s -> l.forEach(h -> h.onServerStopped(s)));

    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
