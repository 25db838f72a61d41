// Stand-in for Minecraft 26.1's KeyEvent (not the real code): a key press with its GLFW-style key code.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {}
