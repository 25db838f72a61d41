// Stand-in for Minecraft 26.1's Minecraft (not the real code): the one client: options, window, open screen, local player and level, a task queue run each tick, and client commands.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private ClientPacketListener connection;
    private CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }

    public ClientPacketListener getConnection() { return connection; }

    public boolean hasSingleplayerServer() { return true; }

    public CommandDispatcher<FabricClientCommandSource> clientCommands() { return clientCommands; }

    public void execute(Runnable task) { tasks.add(task); }

    public void runQueued() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** The old screen is removed, the new one (if any) is sized to the window and built. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /**
     * One client tick: queued tasks, the player's update from the server, the screen's tick, then
     * END_CLIENT_TICK; drop-key clicks nobody took drop one item, as vanilla does with no screen.
     */
    public void tick() {
        runQueued();
        if (player != null) player.syncFromServer();
        if (screen != null) screen.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        while (options.keyDrop.consumeClick()) {
            if (screen == null && player != null) player.drop(false);
        }
    }

    /** Host: the client enters the world of this server player and registers client commands. */
    public void joinWorld(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.level().dimension(), serverPlayer.level().registryAccess());
        player = new LocalPlayer(level, serverPlayer);
        connection = new ClientPacketListener(level.registryAccess());
        clientCommands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new CommandBuildContext(level.registryAccess()));
    }

    /** Host: the client leaves the world: the screen closes and the player, level and connection go. */
    public void leaveWorld() {
        setScreen(null);
        player = null;
        level = null;
        connection = null;
    }
}
