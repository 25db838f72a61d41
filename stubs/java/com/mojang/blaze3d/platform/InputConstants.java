// Stand-in for Minecraft 26.1's InputConstants (not the real code): named keys with GLFW-style codes, and the held-key check.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;

    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Map<Integer, Key> BY_VALUE = new HashMap<>();
    public static final Key UNKNOWN = add("unknown", -1);

    static {
        for (char c = 'a'; c <= 'z'; c++) add(String.valueOf(c), Character.toUpperCase(c));
        for (char c = '0'; c <= '9'; c++) add(String.valueOf(c), c);
        for (int i = 1; i <= 12; i++) add("f" + i, 289 + i);
        add("space", 32); add("escape", KEY_ESCAPE); add("enter", 257); add("tab", 258);
        add("backspace", KEY_BACKSPACE); add("delete", 261); add("right", KEY_RIGHT); add("left", KEY_LEFT);
        add("down", 264); add("up", 265); add("home", KEY_HOME); add("end", KEY_END);
        add("left.shift", KEY_LSHIFT); add("left.control", KEY_LCONTROL); add("left.alt", 342);
        add("right.shift", KEY_RSHIFT); add("right.control", KEY_RCONTROL); add("right.alt", 346);
    }

    private InputConstants() {}

    private static Key add(String shortName, int value) {
        Key key = new Key("key.keyboard." + shortName, value);
        BY_NAME.put(key.getName(), key);
        BY_VALUE.put(value, key);
        return key;
    }

    /** The key with this name, like "key.keyboard.h"; UNKNOWN for a name it does not know. */
    public static Key getKey(String name) {
        return BY_NAME.getOrDefault(name, UNKNOWN);
    }

    public static boolean isKeyDown(Window window, int key) {
        // Minecraft asks GLFW for the key's state; this stub only reports keys the host marked
        // down through Window.setDown.
        return window.isDown(key);
    }

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int keyCode) {
            // A code with no registered key gives UNKNOWN in this stub, whereas Minecraft's
            // getOrCreate makes and caches a new key for that code.
            return BY_VALUE.getOrDefault(keyCode, UNKNOWN);
        }
    }

    public static final class Key {
        private final String name;
        private final int value;

        Key(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public int getValue() { return value; }

        public String getName() { return name; }

        /** "H", "F6", "Left Shift". */
        public Component getDisplayName() {
            StringBuilder out = new StringBuilder();
            for (String part : name.substring("key.keyboard.".length()).split("\\.")) {
                if (out.length() > 0) out.append(' ');
                out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            return Component.literal(out.toString());
        }
    }
}
