// Stand-in for Minecraft 26.1's ChatFormatting (not the real code): the colours and styles the mod names; the host prints no formatting.
package net.minecraft;

public enum ChatFormatting {
    AQUA, BOLD, DARK_GRAY, DARK_GREEN, DARK_RED, GOLD, GRAY, GREEN, RED, YELLOW
}
