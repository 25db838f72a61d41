/*
 * Registers every mod key mapping once, under a single category and unbound by default. Each
 * mapping is recorded in a list along with its section, translation key and an optional
 * QuickAction, in registration order. That list is what the client tick loops use: entries with a
 * QuickAction are sent as packets, and entries without one are read directly through the public
 * fields. bySection groups the entries for display by Section, and all() hands out a copy.
 */
package com.obvivo.client.input;

import com.obvivo.ObviVoMod;
import com.obvivo.quick.QuickAction;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * All client-side key-bindings for the mod, organized by category.
 */
public final class CtpKeyBindings {

    /**
     * Must be set before register() runs, because each KeyMapping is created with it.
     */
    public static KeyMapping.Category CATEGORY;

    // === Apply / General ===
    public static KeyMapping APPLY;
    public static KeyMapping CONFIG;

    // === Waypoint ===
    public static KeyMapping OPEN_WAYPOINTS;

    // === Enchanting ===
    public static KeyMapping OPEN_ENCHANT_MENU;
    public static KeyMapping OPEN_ENCHANT_MENU_OP;

    // === Player ===
    public static KeyMapping QUICK_HEAL;
    public static KeyMapping QUICK_FEED;
    public static KeyMapping QUICK_BACK;
    public static KeyMapping OPEN_ENDERCHEST;

    // === Time ===
    public static KeyMapping TIME_DAY;
    public static KeyMapping TIME_NIGHT;
    public static KeyMapping TIME_NOON;
    public static KeyMapping TIME_MIDNIGHT;

    // === Control ===
    public static KeyMapping CONTROL_AUTO_SPRINT_TOGGLE;
    public static KeyMapping CONTROL_SECONDARY_SPRINT;
    public static KeyMapping CONTROL_SECONDARY_DROP;
    public static KeyMapping CONTROL_SECONDARY_DROP_STACK;

    /**
     * Filled only inside registerAll, in registration order, which is the order all() and
     * bySection return.
     */
    private static final List<CategoryEntry> ALL = new ArrayList<>();

    private CtpKeyBindings() {}

    /** Registers every key-binding the mod uses. *Must* be called. */
    public static synchronized void registerAll() {
        // APPLY is the first mapping assigned, so a non-null value means registration already
        // happened. A repeat call then adds no duplicate mappings or entries.
        if (APPLY != null) return;

        CATEGORY = KeyMapping.Category
                .register(Identifier.fromNamespaceAndPath(ObviVoMod.MOD_ID, "main"));

        // UNKNOWN's value leaves every mapping unbound until the player assigns a key. A null
        // quick action means the mapping is read directly rather than sent as a packet.
        APPLY         = register("apply",         Section.ENCHANTING, InputConstants.UNKNOWN.getValue(), null);
        CONFIG        = register("config",        Section.GENERAL,    InputConstants.UNKNOWN.getValue(), null);
        OPEN_WAYPOINTS = register("open_waypoints", Section.WAYPOINT, InputConstants.UNKNOWN.getValue(), QuickAction.OPEN_WAYPOINT_MANAGER);
        OPEN_ENCHANT_MENU = register("open_enchant_menu", Section.ENCHANTING, InputConstants.UNKNOWN.getValue(), QuickAction.OPEN_ENCHANT_MENU);
        OPEN_ENCHANT_MENU_OP = register("open_enchant_menu_op", Section.ENCHANTING, InputConstants.UNKNOWN.getValue(), QuickAction.OPEN_ENCHANT_MENU_OP);
        QUICK_HEAL    = register("quick_heal",    Section.PLAYER, InputConstants.UNKNOWN.getValue(), QuickAction.QUICK_HEAL);
        QUICK_FEED    = register("quick_feed",    Section.PLAYER, InputConstants.UNKNOWN.getValue(), QuickAction.QUICK_FEED);
        QUICK_BACK    = register("quick_back",    Section.PLAYER, InputConstants.UNKNOWN.getValue(), QuickAction.QUICK_BACK);
        OPEN_ENDERCHEST = register("open_enderchest", Section.PLAYER, InputConstants.UNKNOWN.getValue(), QuickAction.OPEN_ENDERCHEST);
        TIME_DAY      = register("time_day",      Section.TIME, InputConstants.UNKNOWN.getValue(), QuickAction.TIME_DAY);
        TIME_NIGHT    = register("time_night",    Section.TIME, InputConstants.UNKNOWN.getValue(), QuickAction.TIME_NIGHT);
        TIME_NOON     = register("time_noon",     Section.TIME, InputConstants.UNKNOWN.getValue(), QuickAction.TIME_NOON);
        TIME_MIDNIGHT = register("time_midnight", Section.TIME, InputConstants.UNKNOWN.getValue(), QuickAction.TIME_MIDNIGHT);

        // The control mappings have no quick action, so the quick-action loops skip them and
        // CtpControlHandler reads them instead.
        CONTROL_AUTO_SPRINT_TOGGLE   = register("control_auto_sprint_toggle", Section.CONTROL, InputConstants.UNKNOWN.getValue(), null);
        CONTROL_SECONDARY_SPRINT     = register("control_secondary_sprint",   Section.CONTROL, InputConstants.UNKNOWN.getValue(), null);
        CONTROL_SECONDARY_DROP       = register("control_secondary_drop",     Section.CONTROL, InputConstants.UNKNOWN.getValue(), null);
        CONTROL_SECONDARY_DROP_STACK = register("control_secondary_drop_stack", Section.CONTROL, InputConstants.UNKNOWN.getValue(), null);
    }

    private static KeyMapping register(String idSuffix, Section section, int defaultKey, QuickAction quickAction) {
        // For example, "apply" gives "key.obvivo.apply".
        String translationKey = "key." + ObviVoMod.MOD_ID + "." + idSuffix;
        // The mapping is registered with Fabric before it is recorded, so every entry in the list
        // refers to a registered mapping.
        KeyMapping mapping = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                translationKey, InputConstants.Type.KEYSYM, defaultKey, CATEGORY));
        ALL.add(new CategoryEntry(section, mapping, translationKey, quickAction));
        return mapping;
    }

    /**
     * Every Section gets a key, even one with no entries, in enum order. Each list keeps
     * registration order, so CONTROL holds its four mappings from toggle to drop-stack.
     */
    public static Map<Section, List<CategoryEntry>> bySection() {
        Map<Section, List<CategoryEntry>> out = new LinkedHashMap<>();
        for (Section s : Section.values()) out.put(s, new ArrayList<>());
        for (CategoryEntry e : ALL) out.get(e.section()).add(e);
        return out;
    }

    /**
     * Returns a copy, so callers can't change the registered list.
     */
    public static List<CategoryEntry> all() { return new ArrayList<>(ALL); }

    /** Category of a key-binding. */
    public enum Section {
        /**
         * Declaration order sets the iteration order of bySection.
         */
        GENERAL("obvivo.section.general"),
        ENCHANTING("obvivo.section.enchanting"),
        WAYPOINT("obvivo.section.waypoint"),
        TIME("obvivo.section.time"),
        PLAYER("obvivo.section.player"),
        CONTROL("obvivo.section.control");

        private final String labelKey;

        Section(String labelKey) { this.labelKey = labelKey; }

        /**
         * Builds a translatable component, so the label follows the client's language.
         */
        public Component label() { return Component.translatable(this.labelKey); }
    }

    /** One registered key-binding entry. */
    public record CategoryEntry(Section section, KeyMapping mapping, String translationKey, QuickAction quickAction) {}
}
