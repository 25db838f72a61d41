// Stand-in for Minecraft 26.1's PermissionSet (not the real code): answers whether a player or source holds a permission.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
