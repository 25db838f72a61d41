// Stand-in for Minecraft 26.1's CommandSourceStack (not the real code): who runs a command (player or console), where, with which permissions; prints its feedback.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import host.Out;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final Vec3 position;
    private final PermissionSet permissions;
    private final String textName;

    /** entity null means the server console. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, Vec3 position,
                              PermissionSet permissions, String textName) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.permissions = permissions;
        this.textName = textName;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public String getTextName() {
        return textName;
    }

    /** Feedback to the one who ran it; `broadcast` (telling other ops) has nobody else to reach here. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        // Every message prints in this stub, and sendFailure does the same. Minecraft's stack
        // holds output back when the source is silent or does not accept that kind of message.
        Out.line((entity == null ? "[console] " : "[chat] ") + message.get().getString());
    }

    public void sendFailure(Component message) {
        Out.line((entity == null ? "[console!] " : "[chat!] ") + message.getString());
    }
}
