// Stand-in for Minecraft 26.1's LevelBasedPermissionSet (not the real code): an op level that grants every level up to itself.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(int level) implements PermissionSet {
    public static LevelBasedPermissionSet forLevel(int level) {
        return new LevelBasedPermissionSet(level);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel has && level >= has.level().id();
    }
}
