// Stand-in for Minecraft 26.1's ServerPlayer (not the real code): the server's player: game mode, permission level, ender chest, chat, menus and teleports.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerEnderChestContainer enderChest;
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name,
                        PlayerEnderChestContainer enderChest) {
        super(level, uuid, name);
        this.server = server;
        this.enderChest = enderChest;
        getAbilities().update(gameMode);
    }

    public MinecraftServer getServer() { return server; }

    /**
     * The Relative flags and resetCamera are ignored, so the coordinates are always absolute and
     * the call always returns true; Minecraft applies Relative flags against the current position.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative,
                              float yRot, float xRot, boolean resetCamera) {
        setLevel(level);
        setPos(x, y, z);
        setRot(yRot, xRot);
        return true;
    }

    public void sendSystemMessage(Component message) {
        host.Out.line("[chat] " + message.getString());
    }

    public int getPermissionLevel() { return permissionLevel; }

    /**
     * Minecraft derives a player's permission level from the server's operator list, but this stub
     * keeps a plain settable number.
     */
    public void setPermissionLevel(int level) { permissionLevel = level; }

    public PermissionSet permissions() { return LevelBasedPermissionSet.forLevel(permissionLevel); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), this, position(), permissions(), getScoreboardName());
    }

    public OptionalInt openMenu(MenuProvider provider) { return host.MenuSync.open(this, provider); }

    public void closeContainer() { host.MenuSync.close(this); }

    public PlayerEnderChestContainer getEnderChestInventory() { return enderChest; }

    public GameType gameMode() { return gameMode; }

    /** False when the player is already in that mode. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        getAbilities().update(mode);
        return true;
    }

    public boolean hasDisconnected() { return disconnected; }

    public void disconnect() { disconnected = true; }
}
