// Example host: the integrated server's life: start (levels, commands, the player joins), stop (the player's data is kept as if saved) and death.
package host;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.PlayerEnderChestContainer;

/**
 * Start fires server-starting, then command registration, then adds the player and fires join
 * before the client joins. player() is always the first listed player, so it needs a started
 * server.
 */
public final class Game {
    public static Path runDir;
    public static MinecraftServer server;
    private static final UUID PLAYER_ID = UUID.fromString("7e57ab1e-0000-4000-8000-000000000001");
    /** The player as last saved by stopServer; null before the first start. */
    private static ServerPlayer saved;

    private Game() {}

    public static void startServer() {
        server = new MinecraftServer(runDir.resolve("world"), saved == null ? null : saved.getServer().clockManager());
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext(server.registryAccess()), Commands.CommandSelection.INTEGRATED);
        ServerPlayer p;
        if (saved == null) {
            p = create(server.overworld(), new PlayerEnderChestContainer());
            p.setPos(0, 64, 0);
            p.setPermissionLevel(4);
        } else {
            p = create(server.getLevel(saved.level().dimension()), saved.getEnderChestInventory());
            copy(saved, p);
            p.setPos(saved.getX(), saved.getY(), saved.getZ());
            p.setRot(saved.getYRot(), saved.getXRot());
            p.setHealth(saved.getHealth());
            p.getFoodData().setFoodLevel(saved.getFoodData().getFoodLevel());
            p.getFoodData().setSaturation(saved.getFoodData().getSaturationLevel());
        }
        server.getPlayerList().getPlayers().add(p);
        Out.line("[host] " + p.getScoreboardName() + " joined the game");
        ServerPlayerEvents.JOIN.invoker().onJoin(p);
        Minecraft.getInstance().joinWorld(p);
    }

    public static void stopServer() {
        if (server == null) return;
        ServerPlayer p = player();
        // As in Minecraft, the player is marked disconnected before the open menu is closed.
        p.disconnect();
        if (p.containerMenu != p.inventoryMenu) p.closeContainer();
        Minecraft.getInstance().leaveWorld();
        server.getPlayerList().getPlayers().remove(p);
        saved = p;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        server = null;
        Out.line("[host] server stopped");
    }

    public static ServerPlayer player() {
        return server.getPlayerList().getPlayers().get(0);
    }

    /** Death: the player comes back at the world spawn as a new object with the same UUID, items and rights. */
    public static void die() {
        ServerPlayer old = player();
        if (old.containerMenu != old.inventoryMenu) old.closeContainer();
        old.setHealth(0);
        Out.line("[chat] " + old.getScoreboardName() + " died");
        // Unlike the game, items always carry over as if keepInventory were on, and the respawn
        // point is always 0, 64, 0.
        ServerPlayer p = create(server.overworld(), old.getEnderChestInventory());
        copy(old, p);
        p.setPos(0, 64, 0);
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        players.set(players.indexOf(old), p);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, p, false);
        MenuSync.syncToClient(p);
    }

    private static ServerPlayer create(ServerLevel level, PlayerEnderChestContainer enderChest) {
        return new ServerPlayer(server, level, PLAYER_ID, "Player", enderChest);
    }

    private static void copy(ServerPlayer from, ServerPlayer to) {
        Inventory a = from.getInventory(), b = to.getInventory();
        for (int i = 0; i < a.getContainerSize(); i++) b.setItem(i, a.getItem(i));
        b.setSelectedSlot(a.getSelectedSlot());
        to.setPermissionLevel(from.getPermissionLevel());
        to.setGameMode(from.gameMode());
    }
}
