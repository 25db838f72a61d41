package com.obvivo.util;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;

/**
 * Stateless permission helpers. Numeric op levels are mapped into
 * {@link PermissionLevel} buckets:
 *
 * <pre>
 *   level 4+  -> OWNERS
 *   level 3   -> ADMINS
 *   level 2   -> GAMEMASTERS
 *   level 1   -> MODERATORS
 *   otherwise -> ALL
 * </pre>
 */
public final class PermissionUtil {

    private PermissionUtil() {}

    public static boolean hasOpLevel(ServerPlayer player, int requiredLevel) {
        // The numeric level is converted to a PermissionLevel bucket before the check.
        return player.permissions().hasPermission(new Permission.HasCommandLevel(map(requiredLevel)));
    }

    public static boolean hasOpLevel(CommandSourceStack src, int requiredLevel) {
        return src.permissions().hasPermission(new Permission.HasCommandLevel(map(requiredLevel)));
    }

    /**
     * Input never throws: levels above 4 still map to OWNERS, and 0 or negative levels map to ALL.
     */
    private static PermissionLevel map(int level) {
        if (level >= 4) return PermissionLevel.OWNERS;
        if (level == 3) return PermissionLevel.ADMINS;
        if (level == 2) return PermissionLevel.GAMEMASTERS;
        if (level == 1) return PermissionLevel.MODERATORS;
        return PermissionLevel.ALL;
    }
}
