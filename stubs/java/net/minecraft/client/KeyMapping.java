// Stand-in for Minecraft 26.1's KeyMapping (not the real code): a named binding to one key that counts clicks and knows if it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
    }

    public String getName() { return name; }

    public InputConstants.Key getKey() { return key; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public boolean isUnbound() { return key.getValue() == InputConstants.UNKNOWN.getValue(); }

    public boolean isDown() { return down; }

    public boolean matches(KeyEvent event) { return !isUnbound() && event.key() == key.getValue(); }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }

    /** Host: the bound key goes down (one more click) or up. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
