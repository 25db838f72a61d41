// Stand-in for Fabric API's ExtendedMenuProvider (not the real code): a menu provider that also gives the data sent to the client on opening.
package net.fabricmc.fabric.api.menu.v1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public interface ExtendedMenuProvider<D> extends MenuProvider {
    D getScreenOpeningData(ServerPlayer player);
}
