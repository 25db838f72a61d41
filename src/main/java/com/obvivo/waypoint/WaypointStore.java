/*
 * Keeps each player's waypoints as a mutable list in a cache keyed by UUID. The list is loaded
 * from that player's JSON file on first use, and the whole file is rewritten after every
 * successful change. The server reference set by the lifecycle hooks gates all disk access.
 * Mutating methods are synchronized and edit the cached list in place, while get returns a copy.
 * Names are always matched ignoring case.
 */
package com.obvivo.waypoint;

import com.obvivo.config.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores waypoints per player in a flat JSON file under {@code <world>/data/obvivo/}.
 * Every change is written to disk immediately.
 *
 * <p>Server-side only.
 */
public final class WaypointStore {

    private static final Logger LOGGER = LoggerFactory.getLogger("obvivo");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken keeps the generic element type, so Gson builds Waypoint objects rather than
     * untyped maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<Waypoint>>() {}.getType();

    private static final ConcurrentHashMap<UUID, List<Waypoint>> CACHE = new ConcurrentHashMap<>();
    private static volatile MinecraftServer server;

    private WaypointStore() {}

    /**
     * Must be called once at startup. Clearing the cache on stop means a later server in the same
     * process reads its lists from its own world folder.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTING.register(s -> {
            server = s;
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> {
            server = null;
            CACHE.clear();
        });
        ServerPlayerEvents.JOIN.register(player -> {
            if (ConfigManager.get().enableWaypoints) {
                ensureLoaded(player.getUUID());
            }
        });
    }

    // ---- read ----

    public static List<Waypoint> get(UUID playerId) {
        // Returns a copy, so callers cannot change the cached list and do not see later edits.
        return new ArrayList<>(ensureLoaded(playerId));
    }

    // ---- mutate ----

    public static synchronized boolean add(UUID playerId, Waypoint waypoint) {
        List<Waypoint> list = ensureLoaded(playerId);
        // The duplicate check ignores case, so adding "Home" fails when "home" already exists.
        if (list.stream().anyMatch(w -> w.name().equalsIgnoreCase(waypoint.name()))) return false;
        int max = ConfigManager.get().maxWaypointsPerPlayer;
        // A limit of zero or less means no limit; with a limit of 10, an eleventh waypoint is
        // refused.
        if (max > 0 && list.size() >= max) return false;
        list.add(waypoint);
        save(playerId);
        return true;
    }

    public static synchronized boolean remove(UUID playerId, String name) {
        List<Waypoint> list = ensureLoaded(playerId);
        // removeIf drops every entry whose name matches ignoring case, and the file is rewritten
        // only when something was removed.
        boolean removed = list.removeIf(w -> w.name().equalsIgnoreCase(name));
        if (removed) save(playerId);
        return removed;
    }

    public static synchronized boolean rename(UUID playerId, String oldName, String newName) {
        List<Waypoint> list = ensureLoaded(playerId);
        int idx = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name().equalsIgnoreCase(oldName)) { idx = i; break; }
        }
        if (idx < 0) return false;
        for (int i = 0; i < list.size(); i++) {
            // Skipping idx lets a rename change only the case, for example "home" to "Home",
            // without clashing with itself.
            if (i != idx && list.get(i).name().equalsIgnoreCase(newName)) return false;
        }
        Waypoint old = list.get(idx);
        // Records are immutable, so the entry is replaced by a copy that keeps every field except
        // the name.
        list.set(idx, new Waypoint(newName, old.x(), old.y(), old.z(), old.yaw(), old.pitch(), old.dimensionId(), old.color(), old.createdAtMs()));
        save(playerId);
        return true;
    }

    public static synchronized boolean moveHere(UUID playerId, String name, ServerPlayer player) {
        List<Waypoint> list = ensureLoaded(playerId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name().equalsIgnoreCase(name)) {
                Waypoint old = list.get(i);
                list.set(i, new Waypoint(
                        old.name(),
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        player.getYRot(),
                        player.getXRot(),
                        player.level().dimension().identifier().toString(),
                        old.color(),
                        old.createdAtMs()
                ));
                save(playerId);
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean setColor(UUID playerId, String name, String color) {
        List<Waypoint> list = ensureLoaded(playerId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name().equalsIgnoreCase(name)) {
                Waypoint old = list.get(i);
                // The colour string is stored as passed; colorArgb later lowercases it and falls
                // back to white for names not in the table.
                list.set(i, new Waypoint(old.name(), old.x(), old.y(), old.z(), old.yaw(), old.pitch(), old.dimensionId(), color, old.createdAtMs()));
                save(playerId);
                return true;
            }
        }
        return false;
    }

    public static Optional<Waypoint> find(UUID playerId, String name) {
        return ensureLoaded(playerId).stream().filter(w -> w.name().equalsIgnoreCase(name)).findFirst();
    }

    public static int count(UUID playerId) {
        return ensureLoaded(playerId).size();
    }

    // ---- io ----

    private static List<Waypoint> ensureLoaded(UUID playerId) {
        // computeIfAbsent loads each player at most once; every later call returns that same list
        // instance, which the mutators change in place.
        return CACHE.computeIfAbsent(playerId, id -> {
            if (server == null) return new ArrayList<>();
            Path p = pathFor(id);
            if (!Files.exists(p)) return new ArrayList<>();
            try (Reader r = Files.newBufferedReader(p)) {
                List<Waypoint> list = GSON.fromJson(r, LIST_TYPE);
                // Gson returns null for an empty file, and that case becomes an empty list.
                if (list == null) return new ArrayList<>();
                // Copied into an ArrayList so the cached list always supports add, set and
                // removeIf.
                return new ArrayList<>(list);
            } catch (Exception e) {
                LOGGER.warn("Failed to load waypoints for {}; the file is kept as {}.bad", id, p.getFileName(), e);
                // Moved aside, so the next save does not overwrite the unreadable file.
                try {
                    // REPLACE_EXISTING overwrites an older .bad copy; for example, <uuid>.json
                    // becomes <uuid>.json.bad.
                    Files.move(p, p.resolveSibling(p.getFileName() + ".bad"), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception moveFailed) {
                    LOGGER.warn("Failed to keep the unreadable waypoint file {}", p, moveFailed);
                }
                return new ArrayList<>();
            }
        });
    }

    private static void save(UUID playerId) {
        if (server == null) return;
        Path p = pathFor(playerId);
        try {
            Files.createDirectories(p.getParent());
            try (Writer w = Files.newBufferedWriter(p)) {
                // Writes the cached list, the same instance the caller just changed. A write
                // failure is only logged, so the mutator still returns true.
                GSON.toJson(CACHE.getOrDefault(playerId, List.of()), w);
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to save waypoints for {}", playerId, e);
        }
    }

    private static Path pathFor(UUID playerId) {
        Path root = server.getWorldPath(LevelResource.ROOT);
        // For example, the result is <world>/data/obvivo/<uuid>.json, one file per
        // player.
        return root.resolve("data").resolve("obvivo").resolve(playerId.toString() + ".json");
    }
}
