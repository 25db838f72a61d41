// Stand-in for Minecraft 26.1's Permission (not the real code): something a PermissionSet is asked for; here only an op level.
package net.minecraft.server.permissions;

public interface Permission {
    record HasCommandLevel(PermissionLevel level) implements Permission {}
}
