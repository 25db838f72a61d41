/*
 * Builds the mod's configuration screen as one centred panel with a column of tab buttons on the
 * left and the active tab's rows on the right. Widgets write straight into a private copy of the
 * live config, and a second copy taken at open time serves as the baseline for the unsaved-changes
 * check. Each layout pass goes through init: it recomputes the panel geometry, lays out the
 * sidebar, the active tab and the footer, and records the non-widget text and lines as LabelInfo
 * entries. extractRenderState then paints the panel frame, the widgets and finally those entries.
 * Switching tabs or confirming a reset re-runs that pass, and Save copies the working copy back
 * into the live config before writing it to disk.
 */
package com.obvivo.client.menu;

import com.obvivo.ObviVoMod;
import com.obvivo.client.input.CtpKeyBindings;
import com.obvivo.config.ConfigManager;
import com.obvivo.config.ModConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vanilla Minecraft options-panel clone — parent-screen blur only,
 * no opaque backdrop over the blur. Two-column layout (small left
 * sidebar, larger content area), no scroll.
 *
 * <p>Non-widget visuals (section headers, key-hint text, panel frame)
 * are emitted through {@link GuiGraphicsExtractor#text},
 * {@link GuiGraphicsExtractor#fill}, and {@link GuiGraphicsExtractor#textWithWordWrap}, recorded on
 * {@link #labelInfos}, and replayed from {@link #extractRenderState}.
 */
public final class CtpConfigScreen extends Screen {

    /**
     * Shared logger name; used here only to report a failed config write in save.
     */
    private static final Logger LOG = LoggerFactory.getLogger("obvivo");

    // ---- Vanilla option-panel palette (32-bit ARGB) ----
    private static final int COLOR_PANEL = 0xFFC6C6C6;
    /**
     * All palette values use full alpha (0xFF high byte), so every fill and text colour drawn with
     * them is opaque.
     */
    private static final int COLOR_BEVEL_HI = 0xFFFFFFFF;
    private static final int COLOR_BEVEL_LO = 0xFF555555;
    private static final int COLOR_BORDER = 0xFF000000;
    private static final int COLOR_SUNKEN = 0xFF8B8B8B;
    private static final int COLOR_TITLE = 0xFF404040;
    private static final int COLOR_TEXT = 0xFF202020;
    private static final int COLOR_TEXT_DIM = 0xFF606060;
    private static final int COLOR_TEXT_INFO = 0xFF3F3F8F;
    private static final int COLOR_TEXT_WARN = 0xFFB07000;
    private static final int COLOR_TEXT_BAD = 0xFF9F1F1F;
    private static final int COLOR_TAB_ACTIVE = 0xFFE6E6B4;

    /**
     * Fixed panel size in GUI pixels; init centres it in the scaled window rather than stretching
     * it.
     */
    private static final int PANEL_W = 540;
    private static final int PANEL_H = 380;

    /** Width of the small left navigation column. */
    private static final int SIDEBAR_W = 132;
    /** Vertical spacing between top-level rows inside any tab. */
    private static final int ROW_H = 22;
    /**
     * Height reserved at the bottom of the panel for the Save, Reset and Cancel row; the content
     * inset stops above it.
     */
    private static final int FOOTER_H = 32;
    private static final int HEADER_H = 36;

    /**
     * Screen shown again by close(); it may be null when the screen was opened with no screen up.
     */
    private final Screen parent;
    /**
     * Working copy that every widget setter writes into; the live config is only touched in
     * save().
     */
    private final ModConfig editing;
    /**
     * Snapshot taken when the screen opens and never modified, so isDirty compares against the
     * state at open time even after a reset.
     */
    private final ModConfig original;
    /**
     * Read once in the constructor; it only chooses which note the General tab shows.
     */
    private final boolean onIntegratedServer;

    /**
     * Kept across rebuildWidgets calls, so a resize or reset stays on the same tab.
     */
    private TabId currentTab = TabId.GENERAL;
    private Button saveBtn;
    private Button resetBtn;
    /** Wall-clock ms when the user hit "Reset to defaults" once; 0 = not armed. */
    private long resetArmedAtMs;
    /**
     * Length of the two-click reset window: a second click less than 3000 ms after the first
     * performs the reset.
     */
    private static final long RESET_CONFIRM_WINDOW_MS = 3000L;

    /**
     * Tracks per-field numeric validation failures. Key = field id; value =
     * human-readable error string (e.g. "out of range", "not a number"). The
     * hint near each numeric field renders this in place of the default
     * "[min-max]" range hint while the field is currently invalid. Cleared as
     * soon as the field becomes valid again.
     */
    private final Map<String, String> intFieldErrors = new HashMap<>();

    /**
     * Layout coordinates below are recomputed on every init, so they follow window resizes; render
     * code reads them and never writes them.
     */
    private int panelLeft, panelTop;
    /** Top-left corner of the sidebar's inset group. */
    private int sidebarLeft, sidebarTop;
    /** Top-left corner of the content area (the wider right column). */
    private int contentLeft, contentTop;
    /**
     * With the constants, contentW = 540 - 132 - 32 = 376 and contentH = 380 - 36 - 32 = 312.
     */
    private int contentW, contentH;
    /**
     * Y of the footer buttons, 6 px below the top of the footer strip.
     */
    private int footerY;

    /** Labels / section headers / hint text — drawn during render. */
    private final List<LabelInfo> labelInfos = new ArrayList<>();

    /**
     * The screen's title comes from a translation key and is drawn again in the panel header.
     */
    public CtpConfigScreen(Screen parent) {
        super(Component.translatable("obvivo.config.title"));
        this.parent = parent;
        // Two separate copies so that editing one never moves the baseline; the live config object
        // stays untouched until save().
        this.editing = ConfigManager.get().copy();
        // Copied from the same live config at the same moment, so isDirty starts out false.
        this.original = ConfigManager.get().copy();
        this.onIntegratedServer = Minecraft.getInstance().hasSingleplayerServer();
    }

    /**
     * Runs on first open and again on every rebuildWidgets (tab switch, reset), so it must
     * tolerate being called on a screen that already has state.
     */
    @Override
    protected void init() {
        // Without this clear, every rebuild would append a second set of labels and draw each
        // header twice.
        labelInfos.clear();

        // Example: a scaled window 854 wide gives panelLeft = (854 - 540) / 2 = 157.
        panelLeft = (width - PANEL_W) / 2;
        panelTop = (height - PANEL_H) / 2;

        sidebarLeft = panelLeft + 8;
        sidebarTop = panelTop + HEADER_H;
        contentLeft = panelLeft + SIDEBAR_W + 16;
        contentTop = panelTop + HEADER_H;
        // Content width leaves the sidebar plus 16 px on each side of the content column.
        contentW = PANEL_W - SIDEBAR_W - 16 - 16;
        contentH = PANEL_H - HEADER_H - FOOTER_H;
        // With PANEL_H 380 and FOOTER_H 32, footer buttons sit at panelTop + 354.
        footerY = panelTop + PANEL_H - FOOTER_H + 6;

        // Order matters for updateFooterButtonState: saveBtn and resetBtn are only created by
        // addFooterButtons, so row callbacks fired before that skip the label refresh thanks to
        // its null checks.
        addSidebarButtons();
        buildContentForTab(currentTab);
        addFooterButtons();
    }

    // ---- Sidebar ----

    private void addSidebarButtons() {
        // The 4 px top offset and ROW_H stride must match the activeY formula in
        // extractRenderState, or the highlight bar will sit beside the wrong button.
        int y = sidebarTop + 4;
        int btnW = SIDEBAR_W - 12;
        for (TabId tab : TabId.values()) {
            boolean isActive = (tab == currentTab);
            // The active tab's label is styled here, and because switchTo rebuilds all widgets,
            // the styling moves with the selection.
            Component label = isActive
                    ? Component.literal("▶ ").withStyle(ChatFormatting.GOLD).append(
                     tab.label().copy().withStyle(ChatFormatting.BOLD, ChatFormatting.YELLOW))
                    : tab.label();
            // Each lambda captures its own loop tab, so clicking any button switches to that tab.
            Button btn = Button.builder(label, b -> switchTo(tab))
                    .pos(sidebarLeft + 6, y)
                    .size(btnW, 20)
                    .build();
            addRenderableWidget(btn);
            // Tab n is placed at sidebarTop + 4 + n * 22; for example, TIME (ordinal 3) sits at
            // sidebarTop + 70.
            y += ROW_H;
        }
    }

    /**
     * Changing tabs discards the current widgets; values already committed to the working copy
     * survive, but text in an invalid number field is lost and the box is refilled from the last
     * valid value.
     */
    private void switchTo(TabId tab) {
        // Clicking the already active tab does nothing, which avoids a pointless rebuild.
        if (tab == currentTab) return;
        currentTab = tab;
        // Re-runs init, which rebuilds the sidebar labels, the content rows and the footer for the
        // new tab.
        rebuildWidgets();
    }

    /**
     * Every builder starts 8 px below the inset top and returns the next free y; nothing here
     * limits that y to contentH.
     */
    private void buildContentForTab(TabId tab) {
        int y = contentTop + 8;
        switch (tab) {
            case GENERAL -> y = buildGeneralSection(y);
            case ENCHANTING -> y = buildEnchantingSection(y);
            case WAYPOINT -> y = buildWaypointSection(y);
            case TIME -> y = buildTimeSection(y);
            case PLAYER -> y = buildPlayerSection(y);
            case CONTROL -> y = buildControlSection(y);
            // LISTS and ABOUT are the last rows drawn, so their returned y is not needed.
            case LISTS -> buildListsSection(y);
            case ABOUT -> buildAboutSection(y);
        }
    }

    // ============================================================
    // Section builders
    // ============================================================

    private int buildGeneralSection(int y) {
        y = sectionHeader(y, "obvivo.section.general");

        // Execution mode — a real enum cycle widget (value is the enum, not an int).
        labelInfos.add(LabelInfo.left(contentLeft, y + 6,
                Component.translatable("obvivo.label.execution_mode"), COLOR_TEXT));
        // A null mode is shown as BOTH, but the working copy stays null until the user cycles the
        // button.
        ModConfig.ExecutionMode initialMode = editing.executionMode == null
                ? ModConfig.ExecutionMode.BOTH : editing.executionMode;
        // The button is 180 px right of the label column and fills the rest of the content width;
        // its callback writes the chosen enum value directly.
        var modeBtn = CycleButton.builder(this::executionModeName, initialMode)
                .withValues(ModConfig.ExecutionMode.values())
                .displayOnlyValue()
                .create(contentLeft + 180, y, contentW - 180, 20,
                        Component.translatable("obvivo.label.execution_mode"),
                        (btn, val) -> editing.executionMode = val);
        modeBtn.setTooltip(Tooltip.create(Component.translatable("obvivo.tooltip.execution_mode")));
        addRenderableWidget(modeBtn);
        y += ROW_H;

        // Enable Quick Actions toggle.
        y = checkboxRow(y, "obvivo.label.enable_quick_actions",
                "obvivo.tooltip.enable_quick_actions",
                editing.enableQuickActions,
                v -> editing.enableQuickActions = v);

        // Control click debounce — numeric field with "out of range" validation.
        y = intFieldRow(y, "obvivo.label.click_debounce",
                editing.controlClickDebounceMs, 0, 2000,
                v -> editing.controlClickDebounceMs = v);

        // Extra gap separating the note from the controls above it.
        y += 8;
        // Note about integrated server — tailored to mode.
        y = staticInfoRow(y, onIntegratedServer
                ? Component.translatable("obvivo.note.integrated").withStyle(ChatFormatting.DARK_GREEN)
                : Component.translatable("obvivo.note.dedicated").withStyle(ChatFormatting.DARK_RED));

        return y;
    }

    /**
     * Short keys such as "creativeOnly" and "tt.creativeOnly" are expanded by labelText and
     * tooltipText into "obvivo.label.creativeOnly" and "obvivo.tooltip.creativeOnly".
     */
    private int buildEnchantingSection(int y) {
        y = sectionHeader(y, "obvivo.section.enchanting");

        y = subHeader(y, "obvivo.subsection.apply_behavior");
        y = checkboxRow(y, "creativeOnly",     "tt.creativeOnly",
                        editing.creativeOnly,                     v -> editing.creativeOnly = v);
        y = checkboxRow(y, "allowSurvival",    "tt.allowSurvival",
                        editing.allowSurvival,                    v -> editing.allowSurvival = v);
        y = checkboxRow(y, "allowUnsafe",      "tt.allowUnsafe",
                        editing.allowUnsafeEnchantments,          v -> editing.allowUnsafeEnchantments = v);
        y = checkboxRow(y, "ignoreMaxLevels", "tt.ignoreMaxLevels",
                        editing.ignoreMaxLevels,                  v -> editing.ignoreMaxLevels = v);
        y = checkboxRow(y, "requireOp",        "tt.requireOp",
                        editing.requireOp,                        v -> editing.requireOp = v);

        y = subHeader(y, "obvivo.subsection.books");
        y = checkboxRow(y, "consumeBooks",     "tt.consumeBooks",
                        editing.consumeBooks,                     v -> editing.consumeBooks = v);
        y = checkboxRow(y, "enableHand",  "tt.enableHand",
                        editing.enableHandInteraction,            v -> editing.enableHandInteraction = v);
        y = checkboxRow(y, "enableHotkey",      "tt.enableHotkey",
                        editing.enableHotkeyApply,                v -> editing.enableHotkeyApply = v);

        y = subHeader(y, "obvivo.subsection.menus");
        y = checkboxRow(y, "vanillaMenuRequiresOp","tt.vanillaMenuRequiresOp",
                        editing.vanillaMenuRequiresOp,            v -> editing.vanillaMenuRequiresOp = v);

        // Sound type cycle (string, two options).
        labelInfos.add(LabelInfo.left(contentLeft, y + 6,
                Component.translatable("obvivo.label.sound_type"), COLOR_TEXT));
        // Any stored value other than "anvil" (case-insensitive) starts the cycle on
        // "enchantment_table"; the field keeps its stored text until the button is cycled.
        String initialSound = "anvil".equalsIgnoreCase(editing.soundType)
                ? "anvil" : "enchantment_table";
        // Cycling writes one of exactly two strings, "enchantment_table" or "anvil", into the
        // working copy.
        addRenderableWidget(CycleButton.builder(this::soundTypeLabel, initialSound)
                .withValues(List.of("enchantment_table", "anvil"))
                .displayOnlyValue()
                .create(contentLeft + 180, y, contentW - 180, 20,
                        Component.translatable("obvivo.label.sound_type"),
                        (btn, val) -> editing.soundType = val));
        y += ROW_H;

        // Op menu max level — a raw int field (no arrows). Value is committed
        // on every keystroke; validation shows a red "out of range" hint
        // when the number is <1 or >32767.
        y = intFieldRow(y, "obvivo.label.op_max_level",
                editing.opMenuMaxLevel, 1, 32767,
                v -> editing.opMenuMaxLevel = v);

        // Keybinds for the Enchanting tab.
        y = keybindsForSection(y, CtpKeyBindings.Section.ENCHANTING);
        return y;
    }

    /**
     * Matches case-insensitively on the two known sound names; a null value is treated as empty
     * and falls through to the default branch.
     */
    private Component soundTypeLabel(String v) {
        return switch (v == null ? "" : v.toLowerCase()) {
            case "anvil" -> Component.translatable("obvivo.sound_type.anvil");
            case "enchantment_table" -> Component.translatable("obvivo.sound_type.enchantment_table");
            // An unknown string is shown as literal text, and null is shown as an empty label.
            default -> Component.literal(v == null ? "" : v);
        };
    }

    /**
     * Waypoint cap is accepted in the range 0 to 4096 inclusive; typed values outside it are not
     * written.
     */
    private int buildWaypointSection(int y) {
        y = sectionHeader(y, "obvivo.section.waypoint");
        y = checkboxRow(y, "enableWaypoints", "tt.enableWaypoints",
                        editing.enableWaypoints, v -> editing.enableWaypoints = v);
        y = intFieldRow(y, "obvivo.label.max_waypoints",
                        editing.maxWaypointsPerPlayer, 0, 4096,
                        v -> editing.maxWaypointsPerPlayer = v);
        y = keybindsForSection(y, CtpKeyBindings.Section.WAYPOINT);
        return y;
    }

    /**
     * This tab holds the utility-command toggle, a note and the TIME keybinds.
     */
    private int buildTimeSection(int y) {
        y = sectionHeader(y, "obvivo.section.time");
        y = checkboxRow(y, "enableUtility", "tt.enableUtility",
                        editing.enableUtilityCommands, v -> editing.enableUtilityCommands = v);
        y = staticInfoRow(y, Component.translatable(
                "obvivo.note.time_keys").withStyle(ChatFormatting.DARK_GRAY));
        y = keybindsForSection(y, CtpKeyBindings.Section.TIME);
        return y;
    }

    /**
     * History size must be 1 to 256; 0 is rejected as out of range.
     */
    private int buildPlayerSection(int y) {
        y = sectionHeader(y, "obvivo.section.player");
        y = checkboxRow(y, "enableBack", "tt.enableBack",
                        editing.enableBack, v -> editing.enableBack = v);
        y = intFieldRow(y, "obvivo.label.back_history_size",
                        editing.backHistorySize, 1, 256,
                        v -> editing.backHistorySize = v);
        y = checkboxRow(y, "enableGameMode", "tt.enableGameMode",
                        editing.enableGameModeCommands, v -> editing.enableGameModeCommands = v);
        y = staticInfoRow(y, Component.translatable(
                "obvivo.note.utility_lives_on_time").withStyle(ChatFormatting.DARK_GRAY));
        y = keybindsForSection(y, CtpKeyBindings.Section.PLAYER);
        return y;
    }

    /**
     * Control tab — sprint and drop toggles, followed by the tab's keybinds.
     */
    private int buildControlSection(int y) {
        y = sectionHeader(y, "obvivo.section.control");
        y = checkboxRow(y, "controlAutoSprint",
                "tt.controlAutoSprint",
                editing.controlAutoSprint,
                v -> editing.controlAutoSprint = v);
        y = checkboxRow(y, "controlAutoSprintLatch",
                "tt.controlAutoSprintLatch",
                editing.controlAutoSprintLatch,
                v -> editing.controlAutoSprintLatch = v);
        y = checkboxRow(y, "controlSecondarySprint",
                "tt.controlSecondarySprint",
                editing.controlSecondarySprint,
                v -> editing.controlSecondarySprint = v);
        y = checkboxRow(y, "controlSecondaryDrop",
                "tt.controlSecondaryDrop",
                editing.controlSecondaryDrop,
                v -> editing.controlSecondaryDrop = v);
        y = checkboxRow(y, "controlSafeDrop",
                "tt.controlSafeDrop",
                editing.controlSafeDrop,
                v -> editing.controlSafeDrop = v);
        y = keybindsForSection(y, CtpKeyBindings.Section.CONTROL);
        return y;
    }

    /**
     * Counts are read from the working copy when the tab is built, and this screen offers no way
     * to change them.
     */
    private int buildListsSection(int y) {
        y = sectionHeader(y, "obvivo.section.lists");
        // Read-only entry counters for each list.
        y = staticInfoRow(y, Component.translatable(
                "obvivo.note.lists_intro").withStyle(ChatFormatting.DARK_GRAY));
        // Each counter row advances only 14 px (ROW_H - 8), since it has no widget.
        y = staticTextRow(y, "obvivo.label.itemBlacklist",
                          String.valueOf(editing.itemBlacklist.size()));
        y = staticTextRow(y, "obvivo.label.itemWhitelist",
                          String.valueOf(editing.itemWhitelist.size()));
        y = staticTextRow(y, "obvivo.label.enchantmentBlacklist",
                          String.valueOf(editing.enchantmentBlacklist.size()));
        y = staticTextRow(y, "obvivo.label.enchantmentWhitelist",
                          String.valueOf(editing.enchantmentWhitelist.size()));
        // Small gap before the closing note.
        y += 6;
        y = staticInfoRow(y, Component.translatable(
                "obvivo.note.lists_edit_json").withStyle(ChatFormatting.DARK_GRAY));
        return y;
    }

    /**
     * Version text comes from the mod's display version constant, the same one the panel header
     * uses.
     */
    private int buildAboutSection(int y) {
        y = sectionHeader(y, "obvivo.section.about");

        y = staticInfoRow(y, Component.literal("Creative Toolkit+ ")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal("v" + ObviVoMod.MOD_VERSION_DISPLAY).withStyle(ChatFormatting.YELLOW)));
        y += 2;
        y = staticInfoRow(y, Component.translatable(
                "obvivo.about.author",
                Component.literal("SampleMaker").withStyle(ChatFormatting.YELLOW))
                .withStyle(ChatFormatting.GRAY));
        y += 4;

        // Mod Menu detection via Fabric Loader's known mod id.
        boolean modMenuPresent = FabricLoader.getInstance().isModLoaded("modmenu");
        // The row is green when the Fabric loader reports the mod id as loaded, and dark grey
        // otherwise.
        y = staticInfoRow(y, Component.translatable(
                "obvivo.about.modmenu",
                Component.translatable(modMenuPresent
                        ? "obvivo.about.modmenu.installed"
                        : "obvivo.about.modmenu.missing"))
                .withStyle(modMenuPresent ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_GRAY));
        y += 4;

        y = staticInfoRow(y, Component.translatable("obvivo.about.tip"));

        return y;
    }

    // ============================================================
    // Row primitives — widget-creating rows push LabelInfos so labels are
    // drawn from extractRenderState. Widget rows return next y.
    // ============================================================

    private int sectionHeader(int y, String key) {
        // Header text sits at y, the rule at y + 12, and the next row starts at y + 18.
        labelInfos.add(LabelInfo.left(contentLeft, y,
                Component.translatable(key).withStyle(ChatFormatting.BOLD),
                COLOR_TITLE));
        // The rule is 8 px shorter than the content width so it ends inside the inset's right
        // edge.
        labelInfos.add(LabelInfo.underline(contentLeft, y + 12, contentW - 8));
        return y + 18;
    }

    /**
     * Sub-headers take 14 px: a 2 px gap above, then 12 px for the text.
     */
    private int subHeader(int y, String key) {
        y += 2;
        labelInfos.add(LabelInfo.left(contentLeft, y,
                Component.translatable(key).withStyle(ChatFormatting.DARK_GRAY),
                COLOR_TEXT_DIM));
        return y + 12;
    }

    /**
     * Label and tooltip keys may be short forms, expanded by labelText and tooltipText.
     */
    private int checkboxRow(int y, String labelKey, String tooltipKey,
                            boolean initial, Consumer<Boolean> setter) {
        Checkbox cb = Checkbox.builder(labelText(labelKey), font)
                .pos(contentLeft, y)
                .maxWidth(contentW - 4)
                .selected(initial)
                .onValueChange((box, v) -> {
                    // The value goes into the working copy first, so the footer refresh below sees
                    // the new state in isDirty.
                    setter.accept(v);
                    // Refreshes the Save label's unsaved marker and the Reset label after every
                    // toggle.
                    updateFooterButtonState();
                })
                .tooltip(Tooltip.create(tooltipText(tooltipKey)))
                .build();
        addRenderableWidget(cb);
        return y + ROW_H;
    }

    /**
     * Raw int text field. No step arrows; value commits on each keystroke.
     * Invalid entries ("out of range" / "not a number") show a red hint and
     * are not written to the config.
     */
    private int intFieldRow(int y, String labelKey, int initial, int min, int max,
                            IntConsumer setter) {
        labelInfos.add(LabelInfo.left(contentLeft, y + 6,
                Component.translatable(labelKey), COLOR_TEXT));
        // Box starts 180 px into the content column, matching the column used by cycle and keybind
        // buttons; its 80 px width ends before the hint drawn at +268.
        EditBox box = new EditBox(font, contentLeft + 180, y + 1, 80, 18,
                Component.translatable(labelKey));
        box.setValue(String.valueOf(initial));
        // Nine characters keep any all-digit entry below Integer.MAX_VALUE (999,999,999 at most),
        // so parseInt fails only on non-numeric text such as "-" or "abc".
        box.setMaxLength(9);
        intFieldErrors.remove(labelKey); // initial: assume valid.
        labelInfos.add(LabelInfo.intHint(contentLeft + 268, y + 6, labelKey, min, max, intFieldErrors));
        // Fires on each edit; only an in-range parse reaches the setter, so the working copy
        // always holds the last valid value.
        box.setResponder(s -> {
            // An empty box records "required" and leaves the previous value in the working copy.
            if (s == null || s.isEmpty()) {
                intFieldErrors.put(labelKey, "required");
                return;
            }
            try {
                // Example: "-5" parses to -5, which fails min 0 below and becomes "out of range";
                // "12a" throws and becomes "not a number".
                int v = Integer.parseInt(s);
                // Bounds are inclusive on both ends.
                if (v < min || v > max) {
                    intFieldErrors.put(labelKey, "out of range");
                    return;
                }
                // Clearing the entry makes the hint fall back to the dim "[min-max]" text on the
                // next frame.
                intFieldErrors.remove(labelKey);
                setter.accept(v);
                updateFooterButtonState();
            } catch (NumberFormatException nfe) {
                // Invalid text is not written and does not refresh the footer labels.
                intFieldErrors.put(labelKey, "not a number");
            }
        });
        addRenderableWidget(box);
        return y + ROW_H;
    }

    /**
     * Read-only label/value pair; the value is drawn 200 px in, in yellow.
     */
    private int staticTextRow(int y, String labelKey, String value) {
        labelInfos.add(LabelInfo.left(contentLeft, y + 6,
                Component.translatable(labelKey), COLOR_TEXT));
        labelInfos.add(LabelInfo.left(contentLeft + 200, y + 6,
                Component.literal(value).withStyle(ChatFormatting.YELLOW), COLOR_TEXT));
        // Label-only rows advance 14 px instead of 22 because there is no 20 px widget to fit.
        return y + ROW_H - 8;
    }

    /**
     * Height grows with the wrapped line count so following rows never overlap a long note.
     */
    private int staticInfoRow(int y, Component text) {
        labelInfos.add(LabelInfo.wrapped(contentLeft, y, contentW - 8, text));
        // Splits with the same width the wrapped label uses, so the measured height matches what
        // is drawn.
        int lines = font.split(text, contentW - 8).size();
        // Example: three lines give max(12, 33) + 2 = 35 px; one line gives max(12, 11) + 2 = 14
        // px.
        return y + Math.max(12, lines * 11) + 2;
    }

    /**
     * Render every registered KeyMapping whose section matches.
     * Each row gets an inactive Button showing {@code mapping.getTranslatedKeyMessage()}.
     */
    private int keybindsForSection(int y, CtpKeyBindings.Section section) {
        // A section with no entry in the map, or with an empty list, adds no header and returns y
        // unchanged.
        List<CtpKeyBindings.CategoryEntry> entries = CtpKeyBindings.bySection().get(section);
        // This is how the LISTS and ABOUT tabs, which never call this, and any section without
        // bindings stay free of an empty keybind heading.
        if (entries == null || entries.isEmpty()) return y;

        y += 4;
        labelInfos.add(LabelInfo.left(contentLeft, y,
                Component.translatable("obvivo.label.keybinds")
                        .withStyle(ChatFormatting.BOLD), COLOR_TITLE));
        labelInfos.add(LabelInfo.underline(contentLeft, y + 12, contentW - 8));
        y += 18;

        for (CtpKeyBindings.CategoryEntry e : entries) {
            KeyMapping mapping = e.mapping();
            labelInfos.add(LabelInfo.left(contentLeft, y + 6,
                    Component.translatable(e.translationKey()), COLOR_TEXT));

            // Unbound mappings show a dim placeholder instead of the mapping's own key text.
            Component current = mapping.isUnbound()
                    ? Component.translatable("obvivo.label.unbound").withStyle(ChatFormatting.DARK_GRAY)
                    : mapping.getTranslatedKeyMessage();
            // Display-only: the button shows the current binding but is inactive.
            Button bindBtn = Button.builder(current, b -> { /* no-op */ })
                    .pos(contentLeft + 180, y)
                    .size(contentW - 184, 20)
                    .tooltip(Tooltip.create(Component.translatable(
                            "obvivo.tooltip.keybind")))
                    .build();
            // Marked inactive so it only displays the binding; its click handler does nothing
            // anyway.
            bindBtn.active = false;
            addRenderableWidget(bindBtn);

            y += ROW_H;
        }
        return y;
    }

    // ============================================================
    // Footer
    // ============================================================

    private void addFooterButtons() {
        // Three equal buttons are centred as a group in the panel width.
        int y = footerY;
        int btnW = 110;
        int btnGap = 8;
        // totalW = 110 * 3 + 8 * 2 = 346.
        int totalW = btnW * 3 + btnGap * 2;
        // (540 - 346) / 2 = 97, so the first button starts 97 px from the panel's left edge.
        int startX = panelLeft + (PANEL_W - totalW) / 2;

        saveBtn = Button.builder(saveButtonLabel(), b -> save())
                .pos(startX, y).size(btnW, 20)
                .tooltip(Tooltip.create(Component.translatable("obvivo.tooltip.save")))
                .build();
        addRenderableWidget(saveBtn);

        resetBtn = Button.builder(resetButtonLabel(), b -> reset())
                .pos(startX + btnW + btnGap, y).size(btnW, 20)
                .tooltip(Tooltip.create(Component.translatable("obvivo.tooltip.reset")))
                .build();
        addRenderableWidget(resetBtn);

        addRenderableWidget(Button.builder(
                Component.translatable("obvivo.button.cancel"),
                b -> close())
                .pos(startX + (btnW + btnGap) * 2, y).size(btnW, 20)
                .build());

        // Compute initial dirty / armed state for button labels.
        updateFooterButtonState();
    }

    /**
     * Recomputed on each call, so calling setMessage with it keeps the label in step with isDirty.
     */
    private Component saveButtonLabel() {
        return isDirty()
                ? Component.translatable("obvivo.button.save_dirty")
                        .withStyle(ChatFormatting.GOLD)
                : Component.translatable("obvivo.button.save");
    }

    /**
     * The reset label turns red only while the click is inside the confirm window.
     */
    private Component resetButtonLabel() {
        // Zero means not armed; a positive timestamp counts as armed only while less than
        // RESET_CONFIRM_WINDOW_MS has passed.
        boolean armed = resetArmedAtMs > 0L
                && (System.currentTimeMillis() - resetArmedAtMs) < RESET_CONFIRM_WINDOW_MS;
        return armed
                ? Component.translatable("obvivo.button.reset_confirm")
                        .withStyle(ChatFormatting.RED)
                : Component.translatable("obvivo.button.reset");
    }

    /**
     * Null checks cover callbacks that fire before addFooterButtons has created these buttons
     * during init.
     */
    private void updateFooterButtonState() {
        if (saveBtn != null) saveBtn.setMessage(saveButtonLabel());
        if (resetBtn != null) resetBtn.setMessage(resetButtonLabel());
    }

    /** Compare current editing state with what was loaded when the screen opened. */
    private boolean isDirty() {
        // Compares the serialized JSON of both copies, so any difference the serializer writes
        // counts as unsaved; after a reset this is true whenever the defaults differ from what was
        // loaded.
        return !ConfigManager.toJson(editing).equals(ConfigManager.toJson(original));
    }

    /**
     * Per-tick polling is what reverts the reset label once the window runs out, since no input
     * event happens then.
     */
    @Override
    public void tick() {
        super.tick();
        // Expire reset-confirm window. Game ticks at ~20 Hz so this is cheap.
        if (resetArmedAtMs > 0L
                && (System.currentTimeMillis() - resetArmedAtMs) >= RESET_CONFIRM_WINDOW_MS) {
            // Disarming here means a later click must arm the window again before a reset happens.
            resetArmedAtMs = 0L;
            updateFooterButtonState();
        }
    }

    /**
     * The live config is updated in memory before the disk write, so a failed write still leaves
     * the new values active for this session.
     */
    private void save() {
        // Copies every field from the working copy into the shared config object that the rest of
        // the mod reads.
        ConfigManager.get().copyFrom(editing);
        try {
            ConfigManager.saveToDisk();
        } catch (IOException e) {
            // The failure is only logged; the screen still closes.
            LOG.error("Failed to write config", e);
        }
        // Returns to the parent screen.
        close();
    }

    /**
     * Two-step reset: the first click arms a 3000 ms window and a second click within it
     * overwrites the working copy with defaults.
     */
    private void reset() {
        long now = System.currentTimeMillis();
        // Same expiry test as resetButtonLabel and tick, so label and behaviour agree on whether
        // the window is open.
        boolean armed = resetArmedAtMs > 0L && (now - resetArmedAtMs) < RESET_CONFIRM_WINDOW_MS;
        if (!armed) {
            // First click: arm the confirm window.
            resetArmedAtMs = now;
            // Turns the Reset label red right away instead of waiting for the next tick.
            updateFooterButtonState();
            return;
        }
        // Second click within window: actually reset.
        resetArmedAtMs = 0L;
        // Stale error text would otherwise outlive the boxes that produced it; init also removes
        // each field's entry as it rebuilds.
        intFieldErrors.clear();
        // Only the working copy changes; the live config is still untouched until Save, and Cancel
        // discards the reset.
        editing.copyFrom(ConfigManager.defaultConfig());
        // Rebuilds every widget so checkboxes, cycles and number boxes show the default values.
        rebuildWidgets();
    }

    /**
     * Shared by Cancel, Save and onClose; it leaves the live config alone, so unsaved edits are
     * dropped.
     */
    private void close() {
        // A null parent is passed through, and Minecraft then shows no screen at all.
        if (minecraft != null) minecraft.setScreen(parent);
    }

    /**
     * Routes the close key through the same path as Cancel, back to the parent screen.
     */
    @Override
    public void onClose() {
        close();
    }

    /**
     * Returning false means opening this screen does not pause the game.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // ============================================================
    // Render — vanilla-clone panel + two-column
    // inset groups + hand-drawn controls.
    // ============================================================

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float partialTick) {
        // Order below: opaque panel and insets first, then widgets via super, then LabelInfo text
        // on top, so nothing opaque covers a control or label.
        drawVanillaPanel(extractor, panelLeft, panelTop, PANEL_W, PANEL_H);

        // Title centered in HEADER_H strip.
        extractor.centeredText(font,
                title.copy().withStyle(ChatFormatting.BOLD),
                panelLeft + PANEL_W / 2, panelTop + 10, 0xFFFFFFFF);
        // Version line sits 12 px under the title, inside the 36 px header strip.
        extractor.centeredText(font,
                Component.literal("v" + ObviVoMod.MOD_VERSION_DISPLAY).withStyle(ChatFormatting.DARK_GRAY),
                panelLeft + PANEL_W / 2, panelTop + 22, COLOR_TEXT_DIM);

        // Sidebar inset.
        drawSunken(extractor, sidebarLeft, sidebarTop, SIDEBAR_W - 8, contentH);
        // Active-tab highlight — a raised column at the active row's y offset.
        int activeIndex = currentTab.ordinal();
        // Uses the same 4 + index * ROW_H formula as addSidebarButtons, relying on TabId.values()
        // order matching ordinal().
        int activeY = sidebarTop + 4 + activeIndex * ROW_H;
        // The 4 px bar spans activeY - 1 to activeY + 21, one pixel beyond each edge of the 20 px
        // button.
        extractor.fill(sidebarLeft, activeY - 1, sidebarLeft + 4, activeY + 21, COLOR_TAB_ACTIVE);
        // A 1 px black edge separates the highlight bar from the button beside it.
        extractor.fill(sidebarLeft + 4, activeY - 1, sidebarLeft + 5, activeY + 21, COLOR_BORDER);

        // Content inset.
        drawSunken(extractor, contentLeft - 6, contentTop, contentW + 12, contentH);

        // Footer side divider.
        extractor.fill(panelLeft + 8, panelTop + PANEL_H - FOOTER_H,
                panelLeft + PANEL_W - 8, panelTop + PANEL_H - FOOTER_H + 1, COLOR_BEVEL_LO);

        // Widgets are drawn after the panel and insets, so the opaque panel does not cover them.
        super.extractRenderState(extractor, mouseX, mouseY, partialTick);

        // Labels, headers, underlines, static text — all Screen-owned.
        for (LabelInfo li : labelInfos) {
            // The intHint entries read intFieldErrors at draw time, so error text shows up on the
            // frame after a keystroke without a rebuild.
            li.draw(extractor, font);
        }
    }

    /**
     * The switch is exhaustive over the three enum constants; callers never pass null because
     * initialMode defaults to BOTH.
     */
    private Component executionModeName(ModConfig.ExecutionMode mode) {
        String key = switch (mode) {
            case CLIENT_ONLY -> "obvivo.execution_mode.client";
            case SERVER_ONLY -> "obvivo.execution_mode.server";
            case BOTH -> "obvivo.execution_mode.both";
        };
        return Component.translatable(key);
    }

    /**
     * Example: "enableWaypoints" becomes "obvivo.label.enableWaypoints", while any key already
     * starting with "obvivo." passes through unchanged.
     */
    private Component labelText(String key) {
        // Accept either short ("enableWaypoints") or fully-qualified
        // ("obvivo.label.enable_waypoints") key forms.
        String full = key.startsWith("obvivo.") ? key : "obvivo.label." + key;
        return Component.translatable(full);
    }

    /**
     * Example: "tt.enableBack" has its "tt." prefix stripped and becomes
     * "obvivo.tooltip.enableBack".
     */
    private Component tooltipText(String key) {
        // Only a leading "tt." is removed, because of the ^ anchor in the regex.
        String full = key.startsWith("obvivo.")
            ? key
            : "obvivo.tooltip." + key.replaceFirst("^tt\\.", "");
        return Component.translatable(full);
    }

    /** Classic Minecraft options-panel: bevel + flat panel (no blur backdrop). */
    private static void drawVanillaPanel(GuiGraphicsExtractor e, int x, int y, int w, int h) {
        // Outer 1-px black outline.
        int x2 = x + w, y2 = y + h;
        // Fill rectangles take exclusive right and bottom edges, so each 1 px edge spans from the
        // start coordinate to start + 1.
        e.fill(x, y, x2, y + 1, COLOR_BORDER);          // top
        e.fill(x, y2 - 1, x2, y2, COLOR_BORDER);        // bottom
        e.fill(x, y, x + 1, y2, COLOR_BORDER);          // left
        e.fill(x2 - 1, y, x2, y2, COLOR_BORDER);        // right

        // Panel body.
        e.fill(x + 1, y + 1, x2 - 1, y2 - 1, COLOR_PANEL);

        // Top + left = bevel highlight; bottom + right = bevel lowlight.
        e.fill(x + 1, y + 1, x2 - 2, y + 2, COLOR_BEVEL_HI);   // top
        // Highlight and lowlight lines sit one pixel inside the black outline, giving a raised
        // look.
        e.fill(x + 1, y + 1, x + 2, y2 - 2, COLOR_BEVEL_HI);   // left
        e.fill(x + 2, y2 - 2, x2 - 1, y2 - 1, COLOR_BEVEL_LO); // bottom
        e.fill(x2 - 2, y + 2, x2 - 1, y2 - 1, COLOR_BEVEL_LO); // right
    }

    /** Sunken inset — content area of the panel. */
    private static void drawSunken(GuiGraphicsExtractor e, int x, int y, int w, int h) {
        // Reverses the panel bevel: dark along the top and left, light along the bottom and right,
        // so the area looks recessed.
        int x2 = x + w, y2 = y + h;
        // Top and left are drawn first; the bottom and right edges start one pixel in, so they
        // never overwrite the shadow corner.
        e.fill(x, y, x2, y + 1, COLOR_BEVEL_LO);         // top (shadow)
        e.fill(x, y, x + 1, y2, COLOR_BEVEL_LO);         // left
        e.fill(x + 1, y2 - 1, x2, y2, COLOR_BEVEL_HI);   // bottom
        e.fill(x2 - 1, y + 1, x2, y2 - 1, COLOR_BEVEL_HI);
        // The interior fill stays inside all four edge lines.
        e.fill(x + 1, y + 1, x2 - 1, y2 - 1, COLOR_SUNKEN);
    }

    /** Opens the config screen on top of the current screen. */
    public static void open() {
        // Uses whatever screen is current as the parent, so closing returns there, or to no screen
        // if none was open.
        Minecraft mc = Minecraft.getInstance();
        // The constructor copies the live config now, so edits made elsewhere after opening are
        // not seen by this instance.
        mc.setScreen(new CtpConfigScreen(mc.screen));
    }

    /**
     * Factory for callers that already have a parent screen to return to.
     */
    public static Screen create(Screen parent) {
        return new CtpConfigScreen(parent);
    }

    /** Sidebar tabs. */
    public enum TabId {
        /**
         * Declaration order sets both the sidebar button order and the ordinal used to place the
         * active-tab highlight.
         */
        GENERAL("obvivo.section.general", CtpKeyBindings.Section.GENERAL),
        ENCHANTING("obvivo.section.enchanting", CtpKeyBindings.Section.ENCHANTING),
        WAYPOINT("obvivo.section.waypoint", CtpKeyBindings.Section.WAYPOINT),
        TIME("obvivo.section.time", CtpKeyBindings.Section.TIME),
        PLAYER("obvivo.section.player", CtpKeyBindings.Section.PLAYER),
        CONTROL("obvivo.section.control", CtpKeyBindings.Section.CONTROL),
        LISTS("obvivo.section.lists", null),
        ABOUT("obvivo.section.about", null);

        /**
         * Translation key for the sidebar button text.
         */
        final String labelKey;
        final CtpKeyBindings.Section keybindSection;

        TabId(String labelKey, CtpKeyBindings.Section keybindSection) {
            this.labelKey = labelKey;
            this.keybindSection = keybindSection;
        }

        Component label() {
            return Component.translatable(labelKey);
        }
    }

    // ============================================================
    // Static inner class — labels / headers / underlines / hints the
    // Screen draws from extractRenderState.
    // ============================================================

    private static final class LabelInfo {
        /**
         * One record type covers four drawing kinds (plain text, wrapped text, horizontal rule,
         * number-field hint); draw picks the kind from the fields.
         */
        final int x;
        final int y;
        final int color;
        /** For wrapped-text rows: the width to wrap to; 0 = single line. */
        final int wrapWidth;
        final Component text;
        /** Special drawing mode. */
        final boolean underline;
        /**
         * If non-null, this row is an int-field min/max hint — the drawer looks
         * up the current error for this id in the map and either shows the
         * default dim hint "[min-max]" or a red error string.
         */
        final String intKey;
        /**
         * Inclusive bounds printed as "[min-max]" while the field has no error.
         */
        final int intMin;
        final int intMax;
        /**
         * The screen's own intFieldErrors map, held by reference, so draw sees the responder's
         * latest entries.
         */
        final Map<String, String> intErrors;

        /**
         * Private so entries are only built through the four factory methods, each of which fills
         * in the fields its mode needs.
         */
        private LabelInfo(int x, int y, Component text, int color, int wrapWidth,
                          boolean underline, String intKey, int intMin, int intMax,
                          Map<String, String> intErrors) {
            this.x = x;
            this.y = y;
            this.text = text;
            this.color = color;
            this.wrapWidth = wrapWidth;
            this.underline = underline;
            this.intKey = intKey;
            this.intMin = intMin;
            this.intMax = intMax;
            this.intErrors = intErrors;
        }

        /**
         * Plain single-line text; a wrap width of 0 selects the unwrapped branch in draw.
         */
        static LabelInfo left(int x, int y, Component text, int color) {
            return new LabelInfo(x, y, text, color, 0, false, null, 0, 0, null);
        }

        /**
         * Wrapped notes are always dim; any colour the Component carries is set by its own style.
         */
        static LabelInfo wrapped(int x, int y, int wrapWidth, Component text) {
            return new LabelInfo(x, y, text, COLOR_TEXT_DIM, wrapWidth, false, null, 0, 0, null);
        }

        /**
         * A rule reuses wrapWidth as its length and ignores the text.
         */
        static LabelInfo underline(int x, int y, int width) {
            // The rule colour is the bevel lowlight, so section rules match the panel's dark bevel
            // lines.
            return new LabelInfo(x, y, Component.empty(), COLOR_BEVEL_LO, width, true, null, 0, 0, null);
        }

        /**
         * The text is empty because the string is built at draw time from the bounds or the
         * current error.
         */
        static LabelInfo intHint(int x, int y, String key, int min, int max, Map<String, String> errors) {
            return new LabelInfo(x, y, Component.empty(), COLOR_TEXT_DIM, 0, false, key, min, max, errors);
        }

        /**
         * Checks run in a fixed order: rule, then number hint, then wrapped or plain text; the
         * first match returns.
         */
        void draw(GuiGraphicsExtractor e, Font font) {
            // A 1 px tall fill from x to x + wrapWidth.
            if (underline) {
                e.fill(x, y, x + wrapWidth, y + 1, color);
                return;
            }
            // Hint entries print either the dim range or the red error, depending on whether the
            // map holds an entry for this key.
            if (intKey != null) {
                // A null map is treated as no error, so the range is shown.
                String err = intErrors == null ? null : intErrors.get(intKey);
                Component txt = (err == null)
                        ? Component.literal("[" + intMin + "-" + intMax + "]")
                                .withStyle(ChatFormatting.DARK_GRAY)
                        : Component.literal(err).withStyle(ChatFormatting.RED);
                e.text(font, txt, x, y, err == null ? COLOR_TEXT_DIM : COLOR_TEXT_BAD);
                return;
            }
            // A positive wrapWidth means the text wraps at that width; the same width was used to
            // measure the row height in staticInfoRow.
            if (wrapWidth > 0) {
                e.textWithWordWrap(font, text, x, y, wrapWidth, color);
            } else {
                e.text(font, text, x, y, color);
            }
        }
    }
}
