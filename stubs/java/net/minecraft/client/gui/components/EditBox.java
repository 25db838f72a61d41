// Stand-in for Minecraft 26.1's EditBox (not the real code): a one-line text field with a cursor, a length limit, a hint and a change listener.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }

    /** Replaces the text (cut to the length limit), puts the cursor at the end and tells the responder. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = highlight = value.length();
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public Component getHint() { return hint; }

    public void setHint(Component hint) { this.hint = hint; }

    /**
     * The argument is ignored here; in Minecraft it turns the border and its inner padding on or
     * off.
     */
    public void setBordered(boolean bordered) {}

    public int getCursorPosition() { return cursor; }

    public void setCursorPosition(int pos) { cursor = Math.max(0, Math.min(value.length(), pos)); }

    public void setHighlightPos(int pos) { highlight = Math.max(0, Math.min(value.length(), pos)); }

    /** Puts text in place of the selection, as far as the length limit allows. */
    public void insertText(String text) {
        int from = Math.min(cursor, highlight), to = Math.max(cursor, highlight);
        int room = maxLength - (value.length() - (to - from));
        if (text.length() > room) text = text.substring(0, Math.max(0, room));
        value = value.substring(0, from) + text + value.substring(to);
        cursor = highlight = from + text.length();
        if (responder != null) responder.accept(value);
    }

    /**
     * This stub only takes focus on a click; Minecraft's EditBox also moves the cursor to the
     * clicked character.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char c) {
        // This stub rejects only control characters and DEL, so it accepts the section sign, which
        // Minecraft's EditBox refuses as a chat character.
        if (!visible || !isFocused() || c < ' ' || c == 127) return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!visible || !isFocused()) return false;
        int key = event.key();
        // This stub handles only Backspace, Left, Right, Home and End; Minecraft's EditBox also
        // handles Delete, Shift selection and the Ctrl shortcuts for select all, copy, cut and
        // paste.
        switch (key) {
            case InputConstants.KEY_BACKSPACE -> {
                if (cursor == highlight && cursor > 0) highlight = cursor - 1;
                insertText("");
            }
            case InputConstants.KEY_LEFT -> setCursorPosition(cursor - 1);
            case InputConstants.KEY_RIGHT -> setCursorPosition(cursor + 1);
            case InputConstants.KEY_HOME -> setCursorPosition(0);
            case InputConstants.KEY_END -> setCursorPosition(value.length());
            default -> { return false; }
        }
        if (key != InputConstants.KEY_BACKSPACE) highlight = cursor;
        return true;
    }
}
