/*
 * Holds one saved waypoint as an immutable record, along with the rules for its name and colour.
 * validateName trims and checks names. The colour helpers look up stored colour names against a
 * fixed table, ignoring case, and use white as the fallback.
 */
package com.obvivo.waypoint;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A single saved waypoint: a name, position, yaw, pitch, source dimension and a colour. The colour
 * is stored by name and resolved to ARGB via {@link #colorArgb(String)}.
 */
public record Waypoint(
        String name,
        double x,
        double y,
        double z,
        float yaw,
        float pitch,
        String dimensionId,
        String color,
        long createdAtMs
) {

    /**
     * Used with matches(), so the whole trimmed name must consist of letters, digits, '_', '-' or
     * '.'; "my base" fails because of its space.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[A-Za-z0-9_\\-.]+");

    /** Maximum waypoint name length. */
    public static final int MAX_NAME_LENGTH = 32;

    /** ARGB colours by name, in insertion order. */
    public static final Map<String, Integer> COLORS;

    static {
        LinkedHashMap<String, Integer> m = new LinkedHashMap<>();
        m.put("white",        0xFFF9FFFE);
        m.put("orange",       0xFFF9801D);
        m.put("magenta",      0xFFC74EBD);
        m.put("light_blue",   0xFF3AB3DA);
        m.put("yellow",       0xFFFED83D);
        m.put("lime",         0xFF80C71F);
        m.put("pink",         0xFFF38BAA);
        m.put("gray",         0xFF474F52);
        m.put("light_gray",   0xFF9D9D97);
        m.put("cyan",         0xFF169C9C);
        m.put("purple",       0xFF8932B8);
        m.put("blue",         0xFF3C44AA);
        m.put("brown",       0xFF835432);
        m.put("green",       0xFF5E7C16);
        m.put("red",       0xFFB02E26);
        m.put("black",      0xFF1D1D21);
        COLORS = Collections.unmodifiableMap(m);
    }

    /**
     * Declared after the static block, which runs first in textual order, so COLORS is already
     * filled here; the list keeps the table's insertion order.
     */
    public static final List<String> COLOR_NAMES = List.copyOf(COLORS.keySet());

    public static String defaultColor() {
        return "white";
    }

    public static int colorArgb(String colorName) {
        if (colorName == null) return COLORS.get(defaultColor());
        // Lowercases before the lookup, so "RED" finds red, while an unknown name such as "teal"
        // gets white's value instead of failing.
        return COLORS.getOrDefault(colorName.toLowerCase(), COLORS.get(defaultColor()));
    }

    public static boolean isValidColor(String colorName) {
        // Unlike colorArgb, this returns false for null and unknown names instead of falling back.
        return colorName != null && COLORS.containsKey(colorName.toLowerCase());
    }

    public static String validateName(String raw) {
        if (raw == null) throw new IllegalArgumentException("Name cannot be empty.");
        // Trimming comes first, so "  base-1  " is checked and returned as "base-1", and a blank
        // string fails like null.
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) throw new IllegalArgumentException("Name cannot be empty.");
        if (trimmed.length() > MAX_NAME_LENGTH) throw new IllegalArgumentException("Name too long (max " + MAX_NAME_LENGTH + " characters).");
        if (!NAME_PATTERN.matcher(trimmed).matches()) {
            throw new IllegalArgumentException("Name can only contain letters, digits, '_', '-' and '.'.");
        }
        return trimmed;
    }
}
