// Stand-in for Minecraft 26.1's Font (not the real code): a fixed-width font, 6 px per character and 9 px per line, that measures and word-wraps text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The text broken into lines no wider than maxWidth, at spaces where possible. */
    public List<String> split(Component text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (width(next) <= maxWidth || line.isEmpty()) {
                    line = next;
                } else {
                    lines.add(line);
                    line = word;
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
