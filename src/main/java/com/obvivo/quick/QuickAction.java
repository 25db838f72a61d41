package com.obvivo.quick;

/**
 * The actions a quick-action key sends to the server. The name travels in a QuickActionPayload and
 * is read back with {@link #parse}.
 */
public enum QuickAction {
    QUICK_HEAL,
    QUICK_FEED,
    QUICK_BACK,
    OPEN_ENDERCHEST,
    TIME_DAY,
    TIME_NIGHT,
    TIME_NOON,
    TIME_MIDNIGHT,
    OPEN_ENCHANT_MENU,
    OPEN_ENCHANT_MENU_OP,
    OPEN_WAYPOINT_MANAGER;

    /** The action whose name is given, or null for any other string. */
    public static QuickAction parse(String name) {
        for (QuickAction action : values()) {
            if (action.name().equals(name)) return action;
        }
        return null;
    }
}
