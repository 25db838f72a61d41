// Stand-in for Brigadier's Message (not the real code): any text an error can carry (Minecraft's Component is one).
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
