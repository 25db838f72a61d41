package com.obvivo.back;

import com.obvivo.config.ConfigManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player bounded history of "previous position" snapshots. Used by {@code /back [n]}.
 *
 * Tracking sources:
 *   - {@link ServerPlayerEvents#AFTER_RESPAWN} (death) — push the death position
 *   - {@link ServerPlayerEvents#JOIN} (rejoin) — resets tracking, nothing is pushed
 *   - per-tick last-known-position vs. dimension comparison — generic teleports
 *
 * Suppression ticks can be set so the tick-detect doesn't double-push.
 */
public final class BackHistory {
    /** A single snapshot. */
    public record Entry(double x, double y, double z, float yaw, float pitch, ResourceKey<Level> dimension) {}

    /**
     * lastPos and lastDim hold the previous tick's position. A null lastDim means the player has
     * not been seen yet, so that tick never pushes.
     */
    private static final class State {
        Vec3 lastPos = Vec3.ZERO;
        ResourceKey<Level> lastDim = null;
        final Deque<Entry> history = new ArrayDeque<>();
        int suppressTicks = 0;
    }

    /**
     * Nothing removes entries, so a player's State and history outlive disconnects until the
     * server stops.
     */
    private static final ConcurrentHashMap<UUID, State> STATES = new ConcurrentHashMap<>();

    /** Threshold for treating the position delta as a non-walking teleport (squared). */
    private static final double JUMP_THRESHOLD_SQR = 1024.0; // 32 blocks

    private BackHistory() {}

    public static void register() {
        ServerPlayerEvents.JOIN.register(BackHistory::resetTracking);
        // alive is false only for a death respawn; returning alive from the End pushes nothing.
        // The old player object still holds the death position and dimension.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (!alive) {
                push(newPlayer.getUUID(), oldPlayer.getX(), oldPlayer.getY(), oldPlayer.getZ(),
                        oldPlayer.level().dimension(),
                        oldPlayer.getYRot(), oldPlayer.getXRot());
            }
            // After either branch, the "lastPos" snapshot for the new player must
            // start fresh on the respawn location so the next tick doesn't see a
            // huge delta.
            resetTracking(newPlayer);
        });

        // While enableBack is off, lastPos is not updated. If a player moved over 32 blocks in the
        // meantime, the first tick after re-enabling pushes one entry.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!ConfigManager.get().enableBack) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                tickDetect(player);
            }
        });
    }

    /**
     * Creates the State on first join, so tickDetect starts from the real position instead of
     * Vec3.ZERO.
     */
    public static void resetTracking(ServerPlayer player) {
        State s = STATES.computeIfAbsent(player.getUUID(), k -> new State());
        s.lastPos = player.position();
        s.lastDim = player.level().dimension();
        // Suppress the next 4 ticks (~200 ms) so position settling after
        // respawn or join isn't recorded as a teleport.
        s.suppressTicks = Math.max(s.suppressTicks, 4);
    }

    /** Ticks one player: detect dim-change or position-jump; push previous position. */
    public static void tickDetect(ServerPlayer player) {
        State s = STATES.computeIfAbsent(player.getUUID(), k -> new State());
        Vec3 cur = player.position();
        ResourceKey<Level> curDim = player.level().dimension();

        // Tracking keeps moving during suppression, so the jump that caused it is never compared
        // afterwards.
        if (s.suppressTicks > 0) {
            s.suppressTicks--;
            s.lastPos = cur;
            s.lastDim = curDim;
            return;
        }

        boolean dimChanged = s.lastDim != null && !s.lastDim.equals(curDim);
        // Squared distance: 1024 is 32². A 33-block move in one tick gives 1089 and counts as a
        // jump.
        boolean longJump = s.lastPos.distanceToSqr(cur) > JUMP_THRESHOLD_SQR;

        if (dimChanged || longJump) {
            if (s.lastDim != null) {
                // Yaw and pitch come from the player's current rotation, not the rotation before
                // the jump.
                pushInternal(s, new Entry(s.lastPos.x, s.lastPos.y, s.lastPos.z,
                        player.getYRot(), player.getXRot(), s.lastDim));
            }
        }

        s.lastPos = cur;
        s.lastDim = curDim;
    }

    public static void push(UUID id, double x, double y, double z,
                            ResourceKey<Level> dim, float yaw, float pitch) {
        State s = STATES.computeIfAbsent(id, k -> new State());
        pushInternal(s, new Entry(x, y, z, yaw, pitch, dim));
    }

    private static void pushInternal(State s, Entry entry) {
        // A zero or negative size still keeps the newest entry. After shrinking the config, extra
        // entries are trimmed only on the next push.
        int max = Math.max(1, ConfigManager.get().backHistorySize);
        s.history.addLast(entry);
        while (s.history.size() > max) s.history.removeFirst();
    }

    /** Removes the {@code n} most recent entries and returns the last one removed; {@code n=1} = most recent. */
    public static Optional<Entry> popN(UUID id, int n) {
        // n is clamped to the history size. With 2 entries, popN(id, 5) removes both and returns
        // the older one. If n < 1, nothing is removed.
        State s = STATES.get(id);
        if (s == null || s.history.isEmpty() || n < 1) return Optional.empty();
        int actual = Math.min(n, s.history.size());
        Entry target = null;
        // Walk N entries from the tail, popping as we go so future calls update.
        for (int i = 0; i < actual; i++) {
            target = s.history.pollLast();
        }
        return Optional.ofNullable(target);
    }

    public static int size(UUID id) {
        State s = STATES.get(id);
        return s == null ? 0 : s.history.size();
    }

    /** Suppress the next {@code ticks} positions for this player (so the next tick doesn't self-record). */
    public static void suppressNextTicks(UUID id, int ticks) {
        // Unknown players are ignored. Math.max never shortens a longer suppression already in
        // progress.
        State s = STATES.get(id);
        if (s != null) s.suppressTicks = Math.max(s.suppressTicks, ticks);
    }
}
