// Stand-in for Minecraft 26.1's AbstractContainerScreen (not the real code): a screen over a menu: panel position, labels, hovered slot and slot clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth;
    protected int imageHeight;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected int leftPos;
    protected int topPos;
    protected final T menu;
    protected final Component playerInventoryTitle = Component.translatable("container.inventory");
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void tick() {
        super.tick();
        containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(e, mouseX, mouseY, partialTick);
        extractLabels(e, mouseX, mouseY);
    }

    /** A key the focused widget leaves: the inventory key closes the screen. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        if (!minecraft.options.keyInventory.matches(event)) return false;
        onClose();
        return true;
    }

    protected void extractLabels(GuiGraphicsExtractor e, int mouseX, int mouseY) {
        e.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        e.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** Runs the click on the client's menu and on the server's. */
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        host.MenuSync.click(menu.containerId, slot != null ? slot.index : slotId, button, input);
    }

    /** Host: a click on menu slot {@code index} (button 0 left, 1 right). */
    public void clickSlot(int index, int button, ContainerInput input) {
        slotClicked(menu.slots.get(index), index, button, input);
    }

    /** Host: the mouse is now over menu slot {@code index}. */
    public void hoverSlot(int index) {
        hoveredSlot = menu.slots.get(index);
    }

    @Override
    public void onClose() {
        host.MenuSync.closeFromClient(menu.containerId);
        if (minecraft.screen == this) super.onClose();
    }
}
