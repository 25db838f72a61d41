// Stand-in for Minecraft 26.1's AbstractWidget (not the real code): a rectangle with a label that can be active, visible, focused, hovered and clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean active = true;
    public boolean visible = true;
    private int x, y, width, height;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;
    private boolean hovered;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public Tooltip getTooltip() { return tooltip; }

    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isHovered() { return hovered; }

    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public final void extractRenderState(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        hovered = isMouseOver(mouseX, mouseY);
        extractWidgetRenderState(e, mouseX, mouseY, partialTick);
    }

    /** Draws the widget; the stand-in widgets draw nothing (their labels are listed by the host). */
    protected void extractWidgetRenderState(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {}

    /**
     * Empty here, so a subclass need not supply narration, whereas in Minecraft this method is
     * abstract and each widget must fill it in.
     */
    protected void updateWidgetNarration(NarrationElementOutput out) {}

    public void onClick(MouseButtonEvent event, boolean doubleClick) {}

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!active || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onClick(event, doubleClick);
        return true;
    }

    public boolean keyPressed(KeyEvent event) { return false; }

    public boolean charTyped(char c) { return false; }
}
