// Stand-in for Minecraft 26.1's Window (not the real code): a fixed 854x480 GUI at scale 1 that remembers which keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private final Set<Integer> held = new HashSet<>();

    public int getGuiScaledWidth() { return 854; }

    public int getGuiScaledHeight() { return 480; }

    public boolean isDown(int key) { return held.contains(key); }

    /** Host: a key goes down or up. */
    public void setDown(int key, boolean down) {
        if (down) held.add(key); else held.remove(key);
    }
}
