/*
 * Opens the enchant menu for the player behind a command. openVanilla and openOp first reject
 * sources without a player; openVanilla also enforces op level 2 when vanillaMenuRequiresOp is
 * set, while openOp checks no permission. Both end in open, which passes opMode to the client as
 * screen-opening data and builds the server menu with the same flag. The int results follow
 * command conventions: 1 on success, 0 on failure.
 */
package com.obvivo.menu;

import com.obvivo.config.ConfigManager;
import com.obvivo.util.PermissionUtil;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Server-side helpers that open the enchant screen variants.
 */
public final class CtpMenus {
    private CtpMenus() {
    }

    /**
     * Open the vanilla enchant screen for the player. Honors the
     * {@code vanillaMenuRequiresOp} config option.
     */
    public static int openVanilla(CommandSourceStack source) {
        // getPlayer is null for sources such as the console or a command block.
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Only players can open this menu.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        // With the config flag off, any player may open the vanilla menu.
        if (ConfigManager.get().vanillaMenuRequiresOp && !PermissionUtil.hasOpLevel(player, 2)) {
            source.sendFailure(Component.literal("You don't have permission to open this menu.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        open(player, false);
        return 1;
    }

    /**
     * Open the OP variant (no enchant restrictions). This method does no
     * permission check itself.
     */
    public static int openOp(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Only players can open this menu.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        open(player, true);
        return 1;
    }

    public static void open(ServerPlayer player, boolean opMode) {
        // The provider captures opMode, so the title, the server menu and the data sent to the
        // client all use the same value.
        player.openMenu(new ExtendedMenuProvider<Boolean>() {
            @Override
            public Boolean getScreenOpeningData(ServerPlayer p) {
                return opMode;
            }

            @Override
            public Component getDisplayName() {
                return CtpEnchantMenu.titleFor(opMode);
            }

            @Override
            public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player p) {
                return new CtpEnchantMenu(syncId, inventory, opMode);
            }
        });
    }
}
