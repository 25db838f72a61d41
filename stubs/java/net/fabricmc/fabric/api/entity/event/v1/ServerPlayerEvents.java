// Stand-in for Fabric API's ServerPlayerEvents (not the real code): player join and respawn events, fired by host.Game.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    public static final Event<Join> JOIN = new Event<>(l -> p -> l.forEach(h -> h.onJoin(p)));
    public static final Event<AfterRespawn> AFTER_RESPAWN =
            new Event<>(l -> (o, n, alive) -> l.forEach(h -> h.afterRespawn(o, n, alive)));

    private ServerPlayerEvents() {}

    @FunctionalInterface
    public interface Join {
        void onJoin(ServerPlayer player);
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
