package com.obvivo.client.menu;

import com.obvivo.menu.CtpEnchantMenu;
import com.obvivo.network.CtpNetworking;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Minecraft-style enchantment editor GUI (client side).
 *
 * <p>Drawing style loosely matches vanilla: light inventory-panel background,
 * beveled slot wells, sunken content boxes, and a small header badge so the user
 * can always tell whether they're in VANILLA or OP MENU mode.
 *
 * <p>Layout overview (panel is 280 x 280): input slot with item info and a
 * "Clear All" button at the top, a search field, a scrollable enchantment list
 * (6 rows visible), and the player inventory plus hotbar below.
 *
 * <p>Enchant list:
 * <ul>
 *   <li>In vanilla mode only enchantments supported by the input item are listed;
 *       OP mode lists the full registry.</li>
 *   <li>Enchantments already on the item are highlighted and sort to the top.</li>
 *   <li>Each row has [-] / [+] buttons and an [x] to remove. Hold Shift while
 *       clicking + or - to step by 10. In OP mode, hold Ctrl to step by 100.</li>
 * </ul>
 */
public class CtpEnchantScreen extends AbstractContainerScreen<CtpEnchantMenu> {

    // ─── Geometry constants (keep all "magic numbers" here so layout is tweakable) ───

    private static final int IMG_W = 280;
    private static final int IMG_H = 280;

    // Vanilla-like palette (ARGB).
    private static final int COLOR_PANEL          = 0xFFC6C6C6;  // light gray panel background
    private static final int COLOR_BEVEL_HI       = 0xFFFFFFFF;  // top/left highlight on raised panels
    private static final int COLOR_BEVEL_LO       = 0xFF555555;  // bottom/right shadow on raised panels
    private static final int COLOR_BORDER         = 0xFF000000;
    private static final int COLOR_SUNKEN         = 0xFF8B8B8B;  // sunken/list box fill
    private static final int COLOR_SLOT_WELL      = 0xFF8B8B8B;
    private static final int COLOR_TITLE          = 0xFF404040;  // vanilla title text color
    private static final int COLOR_TEXT_DIM       = 0xFF707070;
    private static final int COLOR_TEXT_OK        = 0xFF207020;
    private static final int COLOR_BADGE_VANILLA  = 0xFF207020;  // green
    private static final int COLOR_BADGE_OP       = 0xFFC23A3A;  // red
    private static final int COLOR_ROW_ALT        = 0xFF7F7F7F;
    private static final int COLOR_ROW_HOVER      = 0x40FFFFFF;
    private static final int COLOR_SCROLL_THUMB   = 0xFFC6C6C6;

    // Input slot well.
    private static final int INPUT_SLOT_X = 8;
    private static final int INPUT_SLOT_Y = 18;

    private static final int ITEM_LABEL_X = 32;
    private static final int ITEM_NAME_Y  = 22;
    private static final int ITEM_COUNT_Y = 34;

    // "Clear All" button anchored to the right of the item-info block.
    private static final int CLEAR_BTN_W  = 70;
    private static final int CLEAR_BTN_H  = 16;
    /**
     * Right-aligned with an 8 px margin: 280 - 8 - 70 = 202, so the button spans x 202..272 inside
     * the panel.
     */
    private static final int CLEAR_BTN_X  = IMG_W - 8 - CLEAR_BTN_W;
    private static final int CLEAR_BTN_Y  = 20;

    // Search box.
    private static final int SEARCH_X = 10;
    private static final int SEARCH_Y = 50;
    private static final int SEARCH_W = IMG_W - 20;
    private static final int SEARCH_H = 14;

    // List area.
    private static final int LIST_X = 10;
    private static final int LIST_Y = 70;
    private static final int LIST_W = IMG_W - 20;
    private static final int LIST_H = 110;
    private static final int ROW_H  = 18;

    /**
     * Integer division gives 110 / 18 = 6 whole rows (108 px), leaving 2 px spare. Scroll limits,
     * the row buttons, the stripes and the scrollbar all depend on this value.
     */
    private static final int ROWS_PER_PAGE = LIST_H / ROW_H;

    // Row layout.
    private static final int LABEL_X = 14;
    private static final int LABEL_W = 156;
    private static final int BTN_W   = 18;
    private static final int BTN_H   = 14;
    private static final int BTN_GAP = 2;
    private static final int BTN_X_MINUS  = 174;
    private static final int BTN_X_PLUS   = 194;
    private static final int BTN_X_REMOVE = 220;

    // Scrollbar geometry (drawn on the right edge of the list).
    private static final int SCROLL_X = 262;
    private static final int SCROLL_W = 6;

    // ─── Runtime state ───

    private final List<Holder<Enchantment>> allMatching = new ArrayList<>();
    private final List<Holder<Enchantment>> visible = new ArrayList<>();
    private final List<AbstractWidget> rowWidgets = new ArrayList<>();

    /** Last-seen item snapshot. Used to detect input changes in {@link #containerTick()}. */
    private ItemStack lastInput = ItemStack.EMPTY;
    /** Enchantment count from {@link #lastInput}; an additional change signal for the input item. */
    private int lastInputEnchCount = -1;

    private int scroll = 0;
    private boolean rowsDirty = true;
    private boolean draggingScroll = false;

    private EditBox searchField;
    private String searchText = "";
    private Button clearAllBtn;

    public CtpEnchantScreen(CtpEnchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, IMG_W, IMG_H);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 60;
        // 280 - 96 = 184. The inventory wells start at 184 + 12 = 196, and the hotbar sits at 184
        // + 70 = 254, ending at 272 inside the 280 px panel.
        this.inventoryLabelY = IMG_H - 96;
    }

    // ─── Lifecycle ───

    @Override
    protected void init() {
        super.init();

        // Recreate the search box on resize so its screen-relative position stays correct.
        // Preserve the typed text so a window-resize doesn't wipe the user's filter.
        String preservedSearch = searchField != null ? searchField.getValue() : searchText;
        searchField = new EditBox(font, leftPos + SEARCH_X, topPos + SEARCH_Y, SEARCH_W, SEARCH_H,
                Component.translatable("obvivo.label.search"));
        searchField.setMaxLength(48);
        searchField.setBordered(true);
        searchField.setHint(Component.translatable("obvivo.label.search_placeholder")
                .withStyle(ChatFormatting.DARK_GRAY));
        searchField.setValue(preservedSearch);
        searchField.setResponder(s -> {
            // Treat a null value as an empty search.
            String next = (s == null) ? "" : s;
            if (next.equals(searchText)) return;
            searchText = next;
            this.scroll = 0;
            this.rowsDirty = true;
            rebuildRowsIfNeeded();
        });
        addRenderableWidget(searchField);

        clearAllBtn = Button.builder(Component.translatable("obvivo.button.clear_all"),
                        b -> sendClearAll())
                .pos(leftPos + CLEAR_BTN_X, topPos + CLEAR_BTN_Y)
                .size(CLEAR_BTN_W, CLEAR_BTN_H)
                .tooltip(Tooltip.create(Component.translatable("obvivo.tooltip.clear_all")))
                .build();
        addRenderableWidget(clearAllBtn);

        // Row buttons carry absolute screen positions, so they are rebuilt here from the current
        // leftPos/topPos.
        rowsDirty = true;
        rebuildRowsIfNeeded();
        updateClearAllState();
    }

    /** Called every game tick; we compare against last-seen input to detect any change. */
    @Override
    protected void containerTick() {
        super.containerTick();
        ItemStack now = menu.getInputItem();
        // An empty input counts as -1, which matches the initial lastInputEnchCount. A stack with
        // zero enchantments (0) is therefore told apart from no stack.
        int currentEnchCount = now.isEmpty() ? -1 : EnchantmentHelper.getEnchantmentsForCrafting(now).size();
        if (!ItemStack.matches(now, lastInput) || currentEnchCount != lastInputEnchCount) {
            // The snapshot is stored as a copy, so a later change to the menu's stack still
            // differs from it on the next tick.
            lastInput = now.copy();
            lastInputEnchCount = currentEnchCount;
            rowsDirty = true;
            updateClearAllState();
        }
        // This runs every tick but does nothing unless something set rowsDirty.
        rebuildRowsIfNeeded();
    }

    private void updateClearAllState() {
        // clearAllBtn is null until init() has run.
        if (clearAllBtn == null) return;
        ItemStack input = menu.getInputItem();
        clearAllBtn.active = !input.isEmpty() && !EnchantmentHelper.getEnchantmentsForCrafting(input).isEmpty();
    }

    private void sendClearAll() {
        if (menu.getInputItem().isEmpty()) return;
        CtpNetworking.sendClearEnchants(menu.containerId);
    }

    // ─── Enchant list building (search + sort + filter) ───

    /**
     * Rebuild {@link #visible} when state may have changed. Always removes the old row
     * widgets from the screen first so no stale buttons are left behind.
     */
    private void rebuildRowsIfNeeded() {
        if (!rowsDirty) return;
        // The flag is cleared before the early returns below. An empty input or a missing
        // connection leaves an empty list, and nothing is retried until something sets rowsDirty
        // again.
        rowsDirty = false;

        allMatching.clear();
        visible.clear();
        // Old buttons are removed even on the early-return paths, so an empty input shows no row
        // buttons.
        clearRowWidgets();

        ItemStack input = menu.getInputItem();
        if (input.isEmpty() || minecraft == null || minecraft.getConnection() == null) {
            return;
        }

        // Enumerate every registered enchantment from the connection's registry access.
        Optional<Registry<Enchantment>> regOpt = minecraft.getConnection()
                .registryAccess()
                .lookup(Registries.ENCHANTMENT);
        if (regOpt.isEmpty()) {
            return;
        }
        Registry<Enchantment> reg = regOpt.get();

        boolean op = menu.isOpMode();
        reg.listElements().forEach(holder -> {
            // Client-side compatibility check; OP mode bypasses it entirely.
            if (op || holder.value().isSupportedItem(input)) {
                allMatching.add(holder);
            }
        });

        // Sort: enchants already on the item first, then everything alphabetically
        // (by display name) so the user can find things quickly regardless of mode.
        allMatching.sort(Comparator
                .comparingInt((Holder<Enchantment> h) -> sortGroup(h))
                .thenComparing((Holder<Enchantment> h) -> sortKey(h)));

        // Apply search filter (case-insensitive substring on display name OR registry id).
        String needle = searchText == null ? "" : searchText.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            visible.addAll(allMatching);
        } else {
            for (Holder<Enchantment> h : allMatching) {
                if (matchesSearch(h, needle)) {
                    visible.add(h);
                }
            }
        }

        clampScroll();
        addRowWidgets();
    }

    private boolean matchesSearch(Holder<Enchantment> h, String needle) {
        // The name is taken as shown at level 1, so searching does not depend on the item's
        // current level.
        String name = Enchantment.getFullname(h, 1).getString().toLowerCase(Locale.ROOT);
        if (name.contains(needle)) return true;
        String id = h.unwrapKey().map(k -> k.identifier().toString()).orElse("").toLowerCase(Locale.ROOT);
        return id.contains(needle);
    }

    private int sortGroup(Holder<Enchantment> h) {
        ItemStack input = menu.getInputItem();
        int level = EnchantmentHelper.getEnchantmentsForCrafting(input).getLevel(h);
        return level > 0 ? 0 : 1; // 0 = currently applied, sorts first
    }

    private String sortKey(Holder<Enchantment> h) {
        return Enchantment.getFullname(h, 1).getString().toLowerCase(Locale.ROOT)
                + h.unwrapKey().map(k -> k.identifier().toString()).orElse("");
    }

    private void clampScroll() {
        // This is the highest first-row index. With 20 visible entries scroll runs from 0 to 14;
        // with 6 or fewer it stays at 0.
        int max = Math.max(0, visible.size() - ROWS_PER_PAGE);
        if (scroll > max) scroll = max;
        if (scroll < 0) scroll = 0;
    }

    private void clearRowWidgets() {
        for (AbstractWidget w : rowWidgets) {
            removeWidget(w);
        }
        rowWidgets.clear();
    }

    private void addRowWidgets() {
        // Fewer than 6 rows appear on a short list. For example, 4 entries at scroll 0 give 4
        // rows.
        int rows = Math.min(ROWS_PER_PAGE, Math.max(0, visible.size() - scroll));
        for (int i = 0; i < rows; i++) {
            Holder<Enchantment> h = visible.get(scroll + i);

            // The +2 is an inset from the sunken list border. Row i starts at 72 + 18·i, relative
            // to the panel.
            int rowY = topPos + LIST_Y + 2 + i * ROW_H;
            int btnY = rowY + 2;

            Button minus = makeBtn(leftPos + BTN_X_MINUS,  btnY, "-",
                    () -> applyDelta(h, -multiplier()), Component.translatable("obvivo.tooltip.minus"));
            Button plus  = makeBtn(leftPos + BTN_X_PLUS,   btnY, "+",
                    () -> applyDelta(h,  multiplier()), Component.translatable("obvivo.tooltip.plus"));
            Button remove= makeBtn(leftPos + BTN_X_REMOVE, btnY, "x",
                    () -> applyDelta(h, Integer.MIN_VALUE), Component.translatable("obvivo.tooltip.remove"));

            rowWidgets.add(addRenderableWidget(minus));
            rowWidgets.add(addRenderableWidget(plus));
            rowWidgets.add(addRenderableWidget(remove));
        }
    }

    private Button makeBtn(int x, int y, String label, Runnable onClick, Component tooltip) {
        Button b = Button.builder(Component.literal(label), btn -> onClick.run())
                .pos(x, y)
                .size(BTN_W, BTN_H)
                .build();
        b.setTooltip(Tooltip.create(tooltip));
        return b;
    }

    /** Modifier multiplier: Shift = 10, Ctrl (OP-only) = 100, bare = 1. */
    private int multiplier() {
        // Ctrl is checked first, so Ctrl+Shift in OP mode steps by 100. Outside OP mode Ctrl is
        // ignored and Shift alone gives 10.
        if (isCtrlDown() && menu.isOpMode()) return 100;
        if (isShiftDown()) return 10;
        return 1;
    }

    // Either the left or the right key counts.
    private static boolean isShiftDown() {
        Window w = Minecraft.getInstance().getWindow();
        return InputConstants.isKeyDown(w, InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(w, InputConstants.KEY_RSHIFT);
    }

    private static boolean isCtrlDown() {
        Window w = Minecraft.getInstance().getWindow();
        return InputConstants.isKeyDown(w, InputConstants.KEY_LCONTROL)
                || InputConstants.isKeyDown(w, InputConstants.KEY_RCONTROL);
    }

    /**
     * delta == Integer.MIN_VALUE → remove (level 0).
     * delta == any other value → new level = clamp(current + delta, 0, Integer.MAX_VALUE).
     */
    private void applyDelta(Holder<Enchantment> holder, int delta) {
        ItemStack stack = menu.getInputItem();
        if (stack.isEmpty()) return;
        Identifier id = holder.unwrapKey().map(ResourceKey::identifier).orElse(null);
        if (id == null) return;

        int newLevel;
        if (delta == Integer.MIN_VALUE) {
            newLevel = 0;
        } else {
            int current = EnchantmentHelper.getEnchantmentsForCrafting(stack).getLevel(holder);
            // The sum is done in long so it cannot wrap. For example, MAX_VALUE + 100 clamps to
            // MAX_VALUE, and level 3 - 10 clamps to 0, which is the same level the [x] button
            // sends.
            long candidate = (long) current + delta;
            candidate = Math.max(0L, Math.min(Integer.MAX_VALUE, candidate));
            newLevel = (int) candidate;
        }
        // The stack is never edited here. The new level only shows once containerTick sees the
        // changed input and rebuilds the list.
        CtpNetworking.sendSetEnchant(menu.containerId, id, newLevel);
    }

    // ─── Mouse interaction: scroll wheel + scrollbar drag ───

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel events fall through to the default handling unless the list is scrollable and the
        // cursor is over it.
        if (scrollY == 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        if (visible.size() <= ROWS_PER_PAGE) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        if (!isOverList(mouseX, mouseY)) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);

        // signum moves exactly one row per notch, whatever the wheel delta. Scrolling up
        // (positive) moves toward the top.
        int newScroll = scroll - (int) Math.signum(scrollY);
        int max = Math.max(0, visible.size() - ROWS_PER_PAGE);
        newScroll = Math.max(0, Math.min(max, newScroll));
        if (newScroll != scroll) {
            scroll = newScroll;
            rowsDirty = true;
            rebuildRowsIfNeeded();
        }
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Left clicks grab the scrollbar only when the list overflows. Otherwise the click goes to
        // the slots and widgets.
        if (event.button() == 0
                && visible.size() > ROWS_PER_PAGE
                && isOverScrollbar(event.x(), event.y())) {
            draggingScroll = true;
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // The release is consumed only when it ends a scrollbar drag.
        if (event.button() == 0 && draggingScroll) {
            draggingScroll = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingScroll && event.button() == 0) {
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box has focus it takes every key but Escape, so typing does not close
        // the screen (inventory key) or swap hotbar items (number keys).
        if (searchField != null && searchField.isFocused() && event.key() != InputConstants.KEY_ESCAPE) {
            searchField.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }

    private boolean isOverList(double mx, double my) {
        int gx = leftPos + LIST_X;
        int gy = topPos + LIST_Y;
        return mx >= gx && mx < gx + LIST_W && my >= gy && my < gy + LIST_H;
    }

    private boolean isOverScrollbar(double mx, double my) {
        int gx = leftPos + SCROLL_X;
        // The hit area matches the track, inset 2 px top and bottom: 106 px tall.
        int gy = topPos + LIST_Y + 2;
        int gh = LIST_H - 4;
        return mx >= gx && mx < gx + SCROLL_W && my >= gy && my < gy + gh;
    }

    private void updateScrollFromMouse(double mouseY) {
        int max = Math.max(0, visible.size() - ROWS_PER_PAGE);
        // When nothing can scroll, dragging has no effect.
        if (max == 0) return;
        int gy = topPos + LIST_Y + 2;
        int gh = LIST_H - 4;
        // The position maps linearly onto the track. With 20 entries (max 14), a cursor 53 px
        // below the track top gives rel 0.5, so scroll becomes round(7.0) = 7.
        double rel = (mouseY - gy) / Math.max(1.0, gh);
        // Dragging above or below the track pins the list to its first or last position.
        rel = Math.max(0.0, Math.min(1.0, rel));
        int newScroll = (int) Math.round(rel * max);
        if (newScroll != scroll) {
            scroll = newScroll;
            rowsDirty = true;
            rebuildRowsIfNeeded();
        }
    }

    // ─── Drawing ───

    @Override
    public void extractBackground(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(e, mouseX, mouseY, partialTick);
        int x = leftPos, y = topPos;

        // ── Outer panel (raised bevel + dark border, just like vanilla containers).
        drawVanillaPanel(e, x, y, IMG_W, IMG_H);

        // ── Input slot well (single 18x18 sunken recess).
        drawSlotWell(e, x + INPUT_SLOT_X, y + INPUT_SLOT_Y);

        // ── Search box: sunken field (vanilla-style edit box).
        drawSunken(e, x + SEARCH_X - 2, y + SEARCH_Y - 2, SEARCH_W + 4, SEARCH_H + 4);

        // ── Enchant list: sunken background.
        drawSunken(e, x + LIST_X, y + LIST_Y, LIST_W, LIST_H);

        // ── Alternating row stripes + hover highlight (under widgets, so buttons stay readable).
        int rows = Math.min(ROWS_PER_PAGE, Math.max(0, visible.size() - scroll));
        for (int i = 0; i < rows; i++) {
            if ((i % 2) == 1) {
                int rowY = y + LIST_Y + 2 + i * ROW_H;
                // The stripe stops at LIST_X + LIST_W - SCROLL_W - 3 = 261, just left of the
                // scrollbar at 262.
                e.fill(x + LIST_X + 1, rowY, x + LIST_X + LIST_W - SCROLL_W - 3, rowY + ROW_H - 1, COLOR_ROW_ALT);
            }
        }

        // Hover ghosting under the cursor row (above the stripe).
        int hoveredRow = rowAt(mouseX, mouseY);
        if (hoveredRow >= 0) {
            int rowY = y + LIST_Y + 2 + hoveredRow * ROW_H;
            e.fill(x + LIST_X + 1, rowY, x + LIST_X + LIST_W - SCROLL_W - 3, rowY + ROW_H - 1, COLOR_ROW_HOVER);
        }

        // ── Scrollbar (only when there's something to scroll).
        if (visible.size() > ROWS_PER_PAGE) {
            // Track.
            drawSunken(e, x + SCROLL_X - 1, y + LIST_Y + 1, SCROLL_W + 2, LIST_H - 2);
            // Thumb.
            int thumbH = Math.max(12, (LIST_H - 4) * ROWS_PER_PAGE / Math.max(1, visible.size()));
            // Math.max keeps the divisor at least 1, although this branch only runs with more than
            // 6 entries.
            int max = Math.max(1, visible.size() - ROWS_PER_PAGE);
            int trackTop = y + LIST_Y + 2;
            int trackH = LIST_H - 4 - thumbH;
            // With 20 entries trackH is 106 - 31 = 75. At scroll 14 the thumb sits 75 px down, so
            // its bottom meets the end of the track.
            int thumbY = trackTop + (trackH * scroll / max);
            e.fill(x + SCROLL_X, thumbY, x + SCROLL_X + SCROLL_W, thumbY + thumbH, COLOR_SCROLL_THUMB);
            // Bevel on the thumb: highlight top/left, shadow bottom/right.
            e.fill(x + SCROLL_X, thumbY, x + SCROLL_X + SCROLL_W, thumbY + 1, COLOR_BEVEL_HI);
            e.fill(x + SCROLL_X, thumbY, x + SCROLL_X + 1,        thumbY + thumbH, COLOR_BEVEL_HI);
            e.fill(x + SCROLL_X + 1,            thumbY + thumbH - 1, x + SCROLL_X + SCROLL_W, thumbY + thumbH, COLOR_BEVEL_LO);
            e.fill(x + SCROLL_X + SCROLL_W - 1, thumbY + 1, x + SCROLL_X + SCROLL_W, thumbY + thumbH - 1, COLOR_BEVEL_LO);
        }

        // ── Player inventory slot wells.
        int invX = x + inventoryLabelX - 1;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlotWell(e, invX + col * 18, y + inventoryLabelY + 12 + row * 18);
            }
        }
        // Hotbar row.
        int hotbarY = y + inventoryLabelY + 70;
        for (int col = 0; col < 9; col++) {
            drawSlotWell(e, invX + col * 18, hotbarY);
        }

        // ── Divider line above player inventory (raised, vanilla style).
        int sepY = y + inventoryLabelY - 4;
        e.fill(x + 6, sepY, x + IMG_W - 6, sepY + 1, COLOR_BEVEL_LO);
        e.fill(x + 6, sepY + 1, x + IMG_W - 6, sepY + 2, COLOR_BEVEL_HI);
    }

    private int rowAt(int mouseX, int mouseY) {
        if (!isOverList(mouseX, mouseY)) return -1;
        // isOverList includes the 2 px inset above the first row, and that strip counts as no row.
        int relY = mouseY - (topPos + LIST_Y + 2);
        if (relY < 0) return -1;
        int row = relY / ROW_H;
        int rows = Math.min(ROWS_PER_PAGE, Math.max(0, visible.size() - scroll));
        return (row >= 0 && row < rows) ? row : -1;
    }

    /**
     * Labels use panel-relative coordinates (no leftPos/topPos), unlike extractBackground.
     */
    @Override
    protected void extractLabels(GuiGraphicsExtractor e, int mouseX, int mouseY) {
        // Title — vanilla-style: top-left, dark gray, no shadow.
        e.text(font, getTitle(), titleLabelX, titleLabelY, COLOR_TITLE, false);

        // Mode badge — right-aligned with a raised background.
        String badgeStr = badgeText().getString();
        int badgeTextW = font.width(badgeStr);
        int badgeBoxW = badgeTextW + 8;
        int badgeBoxX = IMG_W - badgeBoxW - 8;
        int badgeBoxY = 4;
        int badgeColor = menu.isOpMode() ? COLOR_BADGE_OP : COLOR_BADGE_VANILLA;
        // Tiny raised badge: fill + top highlight + dark bottom edge.
        e.fill(badgeBoxX, badgeBoxY, badgeBoxX + badgeBoxW, badgeBoxY + 12, badgeColor);
        e.fill(badgeBoxX, badgeBoxY, badgeBoxX + badgeBoxW, badgeBoxY + 1, COLOR_BEVEL_HI);
        e.fill(badgeBoxX, badgeBoxY + 11, badgeBoxX + badgeBoxW, badgeBoxY + 12, COLOR_BORDER);
        e.text(font, badgeStr, badgeBoxX + 4, badgeBoxY + 2, 0xFFFFFFFF, false);

        // Player inventory title.
        e.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, COLOR_TITLE, false);

        // Input item info.
        ItemStack input = menu.getInputItem();
        if (input.isEmpty()) {
            e.text(font, Component.translatable("obvivo.label.empty").withStyle(ChatFormatting.DARK_GRAY),
                    ITEM_LABEL_X, ITEM_NAME_Y + 4, COLOR_TEXT_DIM, false);
        } else {
            // The name must fit between the label start and the Clear All button: 280 - 32 - 10 -
            // 70 - 6 = 162 px.
            int maxNameW = IMG_W - ITEM_LABEL_X - 10 - CLEAR_BTN_W - 6;
            String name = trim(input.getHoverName().getString(), maxNameW);
            e.text(font, name, ITEM_LABEL_X, ITEM_NAME_Y, COLOR_TITLE, false);
            int enchCount = EnchantmentHelper.getEnchantmentsForCrafting(input).size();
            Component count = Component.literal(enchCount + " enchantment" + (enchCount == 1 ? "" : "s") + " applied")
                    .withStyle(ChatFormatting.DARK_GRAY);
            e.text(font, count, ITEM_LABEL_X, ITEM_COUNT_Y, COLOR_TEXT_DIM, false);
        }

        // List body or empty-state hints.
        if (input.isEmpty()) {
            e.text(font, Component.translatable("obvivo.label.insert_item").withStyle(ChatFormatting.DARK_GRAY),
                    LIST_X + 4, LIST_Y + 24, COLOR_TEXT_DIM, false);
            return;
        }

        // An empty list with a non-blank search means nothing matched. Otherwise the item has no
        // valid enchantments.
        if (visible.isEmpty()) {
            String msgKey = (searchText != null && !searchText.isBlank())
                    ? "obvivo.label.no_search_results"
                    : "obvivo.label.no_valid_enchantments";
            e.text(font, Component.translatable(msgKey).withStyle(ChatFormatting.DARK_GRAY),
                    LIST_X + 4, LIST_Y + 24, COLOR_TEXT_DIM, false);
            return;
        }

        // Rows.
        int rows = Math.min(ROWS_PER_PAGE, Math.max(0, visible.size() - scroll));
        for (int i = 0; i < rows; i++) {
            Holder<Enchantment> holder = visible.get(scroll + i);
            int currentLevel = EnchantmentHelper.getEnchantmentsForCrafting(input).getLevel(holder);
            // An enchantment that is not applied is named at level 1, so every row shows a name.
            Component fullName = Enchantment.getFullname(holder, Math.max(currentLevel, 1));
            String text = trim(fullName.getString(), LABEL_W);
            int color = currentLevel > 0 ? COLOR_TEXT_OK : COLOR_TITLE;
            // Center text vertically inside the row.
            int rowY = LIST_Y + 2 + i * ROW_H;
            e.text(font, text, LABEL_X, rowY + 5, color, false);
        }

        // Header above the list: filter summary on the left, page indicator on the right.
        // The filter summary is trimmed so it doesn't run into the page indicator.
        boolean hasFilter = searchText != null && !searchText.isBlank();
        boolean hasScroll = visible.size() > ROWS_PER_PAGE;

        String filterMsg = hasFilter
                ? visible.size() + " of " + allMatching.size() + " match \""
                        + trim(searchText, 80) + "\""
                : null;
        String scrollMsg = hasScroll
                ? "page " + (scroll + 1) + " of " + (visible.size() - ROWS_PER_PAGE + 1)
                : null;

        if (filterMsg != null) {
            // The filter text may use the list width minus the page indicator and an 8 px gap. For
            // example, with a 60 px indicator the budget is 260 - 68 - 4 = 188 px.
            int rightW = (scrollMsg == null) ? 0 : (font.width(scrollMsg) + 8);
            int budget = LIST_W - rightW - 4;
            if (font.width(filterMsg) > budget) {
                filterMsg = trim(filterMsg, budget);
            }
            e.text(font, filterMsg, LIST_X + 4, LIST_Y - 10, COLOR_TEXT_DIM, false);
        }
        if (scrollMsg != null) {
            int hintX = LIST_X + LIST_W - 2 - font.width(scrollMsg);
            e.text(font, scrollMsg, hintX, LIST_Y - 10, COLOR_TEXT_DIM, false);
        }
    }

    private Component badgeText() {
        return menu.isOpMode()
                ? Component.literal("OP MENU")
                : Component.literal("VANILLA");
    }

    // ─── Low-level drawing helpers (vanilla-style bevels + slot wells) ───

    /** Raised panel: dark border, light fill, highlight on top-left, shadow on bottom-right. */
    private static void drawVanillaPanel(GuiGraphicsExtractor e, int x, int y, int w, int h) {
        int x2 = x + w, y2 = y + h;
        // Outer border (1px dark).
        e.fill(x, y, x2, y + 1, COLOR_BORDER);
        e.fill(x, y2 - 1, x2, y2, COLOR_BORDER);
        e.fill(x, y, x + 1, y2, COLOR_BORDER);
        e.fill(x2 - 1, y, x2, y2, COLOR_BORDER);
        // Inner bevel + fill.
        e.fill(x + 1, y + 1, x2 - 1, y2 - 1, COLOR_PANEL);
        e.fill(x + 1, y + 1, x2 - 2, y + 2, COLOR_BEVEL_HI);     // top highlight
        e.fill(x + 1, y + 1, x + 2, y2 - 2, COLOR_BEVEL_HI);     // left highlight
        e.fill(x + 2, y2 - 2, x2 - 1, y2 - 1, COLOR_BEVEL_LO);   // bottom shadow
        e.fill(x2 - 2, y + 2, x2 - 1, y2 - 1, COLOR_BEVEL_LO);   // right shadow
    }

    /** Sunken field: dark top/left, light bottom/right, neutral mid-gray fill. */
    private static void drawSunken(GuiGraphicsExtractor e, int x, int y, int w, int h) {
        int x2 = x + w, y2 = y + h;
        e.fill(x, y, x2, y + 1, COLOR_BEVEL_LO);
        e.fill(x, y, x + 1, y2, COLOR_BEVEL_LO);
        e.fill(x + 1, y2 - 1, x2, y2, COLOR_BEVEL_HI);
        e.fill(x2 - 1, y + 1, x2, y2 - 1, COLOR_BEVEL_HI);
        e.fill(x + 1, y + 1, x2 - 1, y2 - 1, COLOR_SUNKEN);
    }

    /** One inventory-style 18x18 slot well with darker shadow rim. */
    private static void drawSlotWell(GuiGraphicsExtractor e, int x, int y) {
        int x2 = x + 18, y2 = y + 18;
        e.fill(x, y, x2, y + 1, COLOR_BEVEL_LO);
        e.fill(x, y, x + 1, y2, COLOR_BEVEL_LO);
        e.fill(x + 1, y2 - 1, x2, y2, COLOR_BEVEL_HI);
        e.fill(x2 - 1, y + 1, x2, y2 - 1, COLOR_BEVEL_HI);
        e.fill(x + 1, y + 1, x2 - 1, y2 - 1, COLOR_SLOT_WELL);
    }

    /** Truncate a string with `...` so it fits within {@code maxPx} at the current font. */
    private String trim(String s, int maxPx) {
        // Text that already fits is returned unchanged.
        if (font.width(s) <= maxPx) return s;
        String ellipsis = "...";
        int ellW = font.width(ellipsis);
        // Characters are dropped until the text plus "..." fits. At least one character is kept
        // before the ellipsis.
        while (s.length() > 1 && font.width(s) + ellW > maxPx) {
            s = s.substring(0, s.length() - 1);
        }
        return s + ellipsis;
    }
}
