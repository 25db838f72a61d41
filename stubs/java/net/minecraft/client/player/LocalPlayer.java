// Stand-in for Minecraft 26.1's LocalPlayer (not the real code): the client's player; each tick it copies health, food, place and game mode from the server's player, and it drops items through it.
package net.minecraft.client.player;

import host.Game;
import host.MenuSync;
import host.Out;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getUUID(), server.getScoreboardName());
        syncFromServer();
    }

    /** Host: copies what the server says about the player; sprinting stops without the forward key. */
    public void syncFromServer() {
        ServerPlayer sp = Game.player();
        Minecraft mc = Minecraft.getInstance();
        if (!sp.level().dimension().equals(level().dimension())) {
            mc.level = new ClientLevel(sp.level().dimension(), sp.level().registryAccess());
            setLevel(mc.level);
        }
        setPos(sp.getX(), sp.getY(), sp.getZ());
        setRot(sp.getYRot(), sp.getXRot());
        setHealth(sp.getHealth());
        getFoodData().setFoodLevel(sp.getFoodData().getFoodLevel());
        getFoodData().setSaturation(sp.getFoodData().getSaturationLevel());
        getAbilities().update(sp.gameMode());
        if (isSprinting() && (!mc.options.keyUp.isDown() || getFoodData().getFoodLevel() <= 6)) setSprinting(false);
    }

    @Override
    public void setSprinting(boolean sprinting) {
        if (sprinting != isSprinting()) Out.line("[host] sprinting " + (sprinting ? "on" : "off"));
        super.setSprinting(sprinting);
        Game.player().setSprinting(sprinting);
    }

    /** Asks the server to drop one item, or the whole stack, from the selected hotbar slot. */
    public boolean drop(boolean all) {
        ServerPlayer sp = Game.player();
        ItemStack hand = sp.getMainHandItem();
        if (hand.isEmpty()) return false;
        sp.drop(hand.split(all ? hand.getCount() : 1), true);
        MenuSync.syncToClient(sp);
        return true;
    }
}
