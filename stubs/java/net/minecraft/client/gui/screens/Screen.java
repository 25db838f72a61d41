// Stand-in for Minecraft 26.1's Screen (not the real code): a titled GUI page holding widgets; it routes clicks, keys and typed characters to them and draws them.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    /** Called by Minecraft.setScreen: sizes the screen and builds its widgets. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        children.remove(widget);
    }

    protected void clearWidgets() {
        children.clear();
    }

    public List<AbstractWidget> children() { return children; }

    public void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void extractBackground(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {}

    public void extractRenderState(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {
        extractBackground(e, mouseX, mouseY, partialTick);
        for (AbstractWidget w : List.copyOf(children)) w.extractRenderState(e, mouseX, mouseY, partialTick);
    }

    /** The first widget under the mouse takes the click, and the focus if it used it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : List.copyOf(children)) {
            if (!w.isMouseOver(event.x(), event.y())) continue;
            if (w.mouseClicked(event, doubleClick) && children.contains(w)) setFocused(w);
            return true;
        }
        setFocused(null);
        return false;
    }

    /**
     * Releases, drags and scrolls never reach the widgets in this stub; Minecraft's Screen passes
     * them on to its children, so sliders and scrolling lists respond there.
     */
    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(KeyEvent event) {
        // Escape always closes the screen here, while in Minecraft a screen can stay open by
        // returning false from shouldCloseOnEsc.
        if (event.key() == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        // In this stub, Tab and the arrow keys do not move focus between widgets; Minecraft's
        // Screen uses them to navigate focus.
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    public void tick() {}

    public void removed() {}

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() { return true; }
}
