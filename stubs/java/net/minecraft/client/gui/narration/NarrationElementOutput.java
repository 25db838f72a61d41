// Stand-in for Minecraft 26.1's NarrationElementOutput (not the real code): where a widget would put its narration; nothing is spoken here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
