// Stand-in for Minecraft 26.1's Component (not the real code): chat text, literal or translated from the en_us.json files.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text a player reads: translation keys resolved, args filled in, siblings appended. */
    @Override
    String getString();

    MutableComponent copy();
}
