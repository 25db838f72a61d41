// Stand-in for Minecraft 26.1's PermissionLevel (not the real code): the five op levels, id() 0..4.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS;

    public int id() {
        return ordinal();
    }
}
