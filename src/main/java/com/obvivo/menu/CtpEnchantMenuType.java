/*
 * Defines and registers the menu type whose opening data is a single Boolean, opMode, encoded with
 * the BOOL codec so the client builds its menu in the same mode as the server.
 */
package com.obvivo.menu;

import com.obvivo.ObviVoMod;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;

public final class CtpEnchantMenuType {
    private CtpEnchantMenuType() {
    }

    /**
     * A null flag is treated as false.
     */
    public static final ExtendedMenuType<CtpEnchantMenu, Boolean> ENCHANT_TYPE =
            new ExtendedMenuType<>((syncId, inv, opMode) -> new CtpEnchantMenu(syncId, inv, opMode != null && opMode), ByteBufCodecs.BOOL);

    public static void register() {
        Registry.register(
                BuiltInRegistries.MENU,
                ObviVoMod.id("enchant_menu"),
                ENCHANT_TYPE
        );
    }
}
