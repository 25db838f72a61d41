/*
 * Holds every setting as a public mutable field whose initializer is its default, with JSON keys
 * fixed by SerializedName so renaming a field does not change the file format. ExecutionMode
 * answers two checks: BOTH enables client and server features, and each other mode enables one
 * side. copy and copyFrom duplicate a config, giving the four list fields new ArrayLists while
 * other fields are assigned directly. fillDefaults is the repair pass that makes nulls and
 * out-of-range numbers usable after parsing and before saving.
 */
package com.obvivo.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** JSON-backed feature flags and limits. */
public final class ModConfig {

    public enum ExecutionMode {
        CLIENT_ONLY,
        SERVER_ONLY,
        BOTH;

        /**
         * CLIENT_ONLY and BOTH return true here, SERVER_ONLY false; serverFeaturesEnabled mirrors
         * this for the other side.
         */
        public boolean clientFeaturesEnabled() {
            return this == CLIENT_ONLY || this == BOTH;
        }

        public boolean serverFeaturesEnabled() {
            return this == SERVER_ONLY || this == BOTH;
        }
    }

    @SerializedName("executionMode")
    public ExecutionMode executionMode = ExecutionMode.BOTH;

    @SerializedName("creativeOnly")
    public boolean creativeOnly = true;

    @SerializedName("allowSurvival")
    public boolean allowSurvival = false;

    @SerializedName("allowUnsafeEnchantments")
    public boolean allowUnsafeEnchantments = true;

    @SerializedName("ignoreMaxLevels")
    public boolean ignoreMaxLevels = true;

    @SerializedName("consumeBooks")
    public boolean consumeBooks = false;

    @SerializedName("playSounds")
    public boolean playSounds = true;

    @SerializedName("soundType")
    public String soundType = "enchantment_table";

    @SerializedName("showParticles")
    public boolean showParticles = true;

    @SerializedName("showMessages")
    public boolean showMessages = true;

    @SerializedName("silentFailures")
    public boolean silentFailures = false;

    @SerializedName("playFailureSound")
    public boolean playFailureSound = true;

    @SerializedName("requireOp")
    public boolean requireOp = false;

    @SerializedName("enableHandInteraction")
    public boolean enableHandInteraction = true;

    @SerializedName("enableHotkeyApply")
    public boolean enableHotkeyApply = false;

    /**
     * Each list starts empty rather than null, and fillDefaults restores an empty list if the JSON
     * sets one to null.
     */
    @SerializedName("itemBlacklist")
    public List<String> itemBlacklist = new ArrayList<>();

    @SerializedName("itemWhitelist")
    public List<String> itemWhitelist = new ArrayList<>();

    @SerializedName("enchantmentBlacklist")
    public List<String> enchantmentBlacklist = new ArrayList<>();

    @SerializedName("enchantmentWhitelist")
    public List<String> enchantmentWhitelist = new ArrayList<>();

    /**
     * Any value below 1 is reset to this default by fillDefaults, so 0 or -5 both become 32767.
     */
    @SerializedName("opMenuMaxLevel")
    public int opMenuMaxLevel = 32767;

    @SerializedName("vanillaMenuRequiresOp")
    public boolean vanillaMenuRequiresOp = false;

    @SerializedName("enableWaypoints")
    public boolean enableWaypoints = true;

    @SerializedName("enableBack")
    public boolean enableBack = true;

    @SerializedName("enableUtilityCommands")
    public boolean enableUtilityCommands = true;

    @SerializedName("enableGameModeCommands")
    public boolean enableGameModeCommands = true;

    /**
     * Negative values are clamped to 0 rather than reset to 64, so 0 survives fillDefaults; for
     * example -3 becomes 0.
     */
    @SerializedName("maxWaypointsPerPlayer")
    public int maxWaypointsPerPlayer = 64;

    /**
     * Unlike maxWaypointsPerPlayer, zero is not kept: anything below 1 returns to 64, so 0 becomes
     * 64.
     */
    @SerializedName("backHistorySize")
    public int backHistorySize = 64;

    @SerializedName("enableQuickActions")
    public boolean enableQuickActions = true;

    @SerializedName("controlAutoSprint")
    public boolean controlAutoSprint = false;

    @SerializedName("controlSecondarySprint")
    public boolean controlSecondarySprint = false;

    @SerializedName("controlSecondaryDrop")
    public boolean controlSecondaryDrop = false;

    @SerializedName("controlSafeDrop")
    public boolean controlSafeDrop = false;

    @SerializedName("controlAutoSprintLatch")
    public boolean controlAutoSprintLatch = true;

    @SerializedName("controlClickDebounceMs")
    public int controlClickDebounceMs = 0;

    /**
     * Builds a fresh instance through copyFrom, so the result shares no list with this one; the
     * String and enum values it shares are immutable.
     */
    public ModConfig copy() {
        ModConfig c = new ModConfig();
        c.copyFrom(this);
        return c;
    }

    /**
     * Overwrites every field with the value from src. src and its four lists must be non-null,
     * since each list is passed to an ArrayList constructor; a config parsed from JSON should go
     * through fillDefaults first.
     */
    public void copyFrom(ModConfig src) {
        this.executionMode = src.executionMode;
        this.creativeOnly = src.creativeOnly;
        this.allowSurvival = src.allowSurvival;
        this.allowUnsafeEnchantments = src.allowUnsafeEnchantments;
        this.ignoreMaxLevels = src.ignoreMaxLevels;
        this.consumeBooks = src.consumeBooks;
        this.playSounds = src.playSounds;
        this.soundType = src.soundType;
        this.showParticles = src.showParticles;
        this.showMessages = src.showMessages;
        this.silentFailures = src.silentFailures;
        this.playFailureSound = src.playFailureSound;
        this.requireOp = src.requireOp;
        this.enableHandInteraction = src.enableHandInteraction;
        this.enableHotkeyApply = src.enableHotkeyApply;
        // The new lists hold the same String elements, which are immutable, so adding to or
        // removing from either config's lists leaves the other unchanged.
        this.itemBlacklist = new ArrayList<>(src.itemBlacklist);
        this.itemWhitelist = new ArrayList<>(src.itemWhitelist);
        this.enchantmentBlacklist = new ArrayList<>(src.enchantmentBlacklist);
        this.enchantmentWhitelist = new ArrayList<>(src.enchantmentWhitelist);
        this.opMenuMaxLevel = src.opMenuMaxLevel;
        this.vanillaMenuRequiresOp = src.vanillaMenuRequiresOp;
        this.enableWaypoints = src.enableWaypoints;
        this.enableBack = src.enableBack;
        this.enableUtilityCommands = src.enableUtilityCommands;
        this.enableGameModeCommands = src.enableGameModeCommands;
        this.maxWaypointsPerPlayer = src.maxWaypointsPerPlayer;
        this.backHistorySize = src.backHistorySize;
        this.enableQuickActions = src.enableQuickActions;
        this.controlAutoSprint = src.controlAutoSprint;
        this.controlSecondarySprint = src.controlSecondarySprint;
        this.controlSecondaryDrop = src.controlSecondaryDrop;
        this.controlSafeDrop = src.controlSafeDrop;
        this.controlAutoSprintLatch = src.controlAutoSprintLatch;
        this.controlClickDebounceMs = src.controlClickDebounceMs;
    }

    /** Replace nulls, blank sound types and out-of-range numbers with safe defaults. */
    public void fillDefaults() {
        // Each check is independent and rewrites only a bad value, so a second call after load,
        // for example during save, changes nothing.
        if (executionMode == null) {
            executionMode = ExecutionMode.BOTH;
        }
        if (itemBlacklist == null) {
            itemBlacklist = new ArrayList<>();
        }
        if (itemWhitelist == null) {
            itemWhitelist = new ArrayList<>();
        }
        if (enchantmentBlacklist == null) {
            enchantmentBlacklist = new ArrayList<>();
        }
        if (enchantmentWhitelist == null) {
            enchantmentWhitelist = new ArrayList<>();
        }
        // isBlank also treats whitespace-only text such as "  " as missing, not just the empty
        // string.
        if (soundType == null || soundType.isBlank()) {
            soundType = "enchantment_table";
        }
        if (opMenuMaxLevel < 1) {
            opMenuMaxLevel = 32767;
        }
        if (maxWaypointsPerPlayer < 0) {
            maxWaypointsPerPlayer = 0;
        }
        if (backHistorySize < 1) {
            backHistorySize = 64;
        }
        // Negative debounce times clamp to 0, the same value as the field's default, so -50
        // becomes 0.
        if (controlClickDebounceMs < 0) {
            controlClickDebounceMs = 0;
        }
    }
}
