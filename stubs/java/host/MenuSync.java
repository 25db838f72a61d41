// Example host: the in-memory link between the server's open menu and the client's copy and screen.
package host;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Runs the server's and the client's menus in one process: where Minecraft sends container
 * packets, open sets the client's menu and screen directly, and syncToClient copies the inventory,
 * menu slots and cursor stack into the client's objects.
 */
public final class MenuSync {
    private static int counter;

    private MenuSync() {
    }

    public static AbstractContainerMenu inventoryMenu(Player player) {
        return new InventoryMenu(player.getInventory());
    }

    public static OptionalInt open(ServerPlayer player, MenuProvider provider) {
        if (player.containerMenu != player.inventoryMenu) close(player);
        int id = counter = counter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(id, player.getInventory(), player);
        if (menu == null) return OptionalInt.empty();
        player.containerMenu = menu;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer client = mc.player;
        if (client != null) {
            Inventory inventory = client.getInventory();
            client.containerMenu = provider instanceof ExtendedMenuProvider<?> extended
                    && menu.getType() instanceof ExtendedMenuType<?, ?> type
                    ? viaCodec(type, extended, player, id, inventory)
                    : menu.getType().create(id, inventory);
            syncToClient(player);
            mc.setScreen(MenuScreens.create(client.containerMenu, inventory, provider.getDisplayName()));
        }
        return OptionalInt.of(id);
    }

    /** The opening data goes through the type's StreamCodec, as it would over the network. */
    @SuppressWarnings("unchecked")
    private static <D> AbstractContainerMenu viaCodec(ExtendedMenuType<?, D> type, ExtendedMenuProvider<?> provider,
                                                     ServerPlayer player, int id, Inventory inventory) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        type.getStreamCodec().encode(buf, (D) provider.getScreenOpeningData(player));
        return type.create(id, inventory, type.getStreamCodec().decode(buf));
    }

    public static void close(ServerPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == player.inventoryMenu) return;
        menu.removed(player);
        player.containerMenu = player.inventoryMenu;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.containerMenu = mc.player.inventoryMenu;
            if (mc.screen instanceof AbstractContainerScreen<?> screen && screen.getMenu().containerId == menu.containerId) {
                mc.setScreen(null);
            }
        }
        syncToClient(player);
    }

    /** The client closed its container screen. */
    public static void closeFromClient(int containerId) {
        ServerPlayer player = Game.player();
        if (player != null && player.containerMenu.containerId == containerId) close(player);
    }

    /** A click on the client's screen: predicted on the client's menu, then done on the server's. */
    public static void click(int containerId, int slot, int button, ContainerInput input) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client.containerMenu.containerId == containerId) client.containerMenu.clicked(slot, button, input, client);
        ServerPlayer player = Game.player();
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) return;
        if (!menu.stillValid(player)) {
            close(player);
            return;
        }
        menu.clicked(slot, button, input, player);
        menu.broadcastChanges();
    }

    public static void broadcast(AbstractContainerMenu menu) {
        ServerPlayer player = Game.server == null ? null : Game.player();
        if (player != null && player.containerMenu == menu) syncToClient(player);
    }

    /** Copies the server player's inventory, open menu slots and cursor into the client's copies. */
    public static void syncToClient(ServerPlayer player) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null) return;
        Inventory from = player.getInventory();
        // Unlike the game's change packets, which carry only the slots that changed, every slot is
        // copied on each call, whether it changed or not.
        for (int i = 0; i < from.getContainerSize(); i++) client.getInventory().setItem(i, from.getItem(i).copy());
        AbstractContainerMenu server = player.containerMenu;
        AbstractContainerMenu copy = client.containerMenu;
        if (copy.containerId != server.containerId || copy.slots.size() != server.slots.size()) return;
        for (int i = 0; i < server.slots.size(); i++) copy.slots.get(i).set(server.slots.get(i).getItem().copy());
        copy.setCarried(server.getCarried().copy());
    }
}
