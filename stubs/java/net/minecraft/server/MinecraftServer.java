// Stand-in for Minecraft 26.1's MinecraftServer (not the real code): the integrated server's levels, players, commands, clocks, task queue and tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    private final Path worldDir;
    private final RegistryAccess registries = RegistryAccess.game();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerClockManager clocks;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** clocks: the saved world's clocks, or null for a new world. */
    public MinecraftServer(Path worldDir, ServerClockManager clocks) {
        this.worldDir = worldDir;
        this.clocks = clocks != null ? clocks : new ServerClockManager(registries);
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    public RegistryAccess registryAccess() { return registries; }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public ServerClockManager clockManager() { return clocks; }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    public boolean isDedicatedServer() { return false; }

    public CommandSourceStack createCommandSourceStack() {
        // Minecraft places the server's command source at the overworld spawn point, but this stub
        // fixes it at the origin.
        return new CommandSourceStack(this, overworld(), null, Vec3.ZERO, LevelBasedPermissionSet.forLevel(4), "Server");
    }

    /**
     * Tasks always wait here for runQueued or tick, unlike Minecraft, which runs a task at once
     * when it is called on the server thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void runQueued() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    public void tick() {
        runQueued();
        clocks.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
