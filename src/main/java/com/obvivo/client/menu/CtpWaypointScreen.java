/*
 * Client-side waypoint manager screen with a list view and an edit view. Waypoint data arrives as
 * JSON through applyData into a static snapshot, which recomputeFiltered copies into a
 * search-filtered, sorted list that the rows, scrollbar and mouse handlers all index through the
 * shared scroll offset. The screen never edits the snapshot itself: every create, teleport,
 * rename, recolor, move or delete goes out through sendAction, and the visible data changes only
 * when the next snapshot arrives and onSnapshot refreshes. Each state change rebuilds all widgets
 * through rebuildScreenWidgets, which carries text, cursor and focus from the old edit boxes to
 * the new ones.
 */
package com.obvivo.client.menu;

import com.obvivo.ObviVoMod;
import com.obvivo.network.CtpNetworking;
import com.obvivo.waypoint.Waypoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Pure-vanilla waypoint GUI.
 *
 *   • LIST mode  → header (Search + Sort cycle) → scrollable list (10 rows) →
 *                  create-here form area (always visible)
 *   • EDIT mode  → entered by clicking Edit on a row. Body contains a name
 *                  field, full-grid color picker, and a position section
 *                  with a "Move here" button. Save commits name and color
 *                  together. Deletion uses a 3s two-step guard.
 */
public final class CtpWaypointScreen extends Screen {

    /**
     * Shared parser used only by applyData to turn the incoming JSON array into waypoint records.
     */
    private static final Gson GSON = new Gson();
    /**
     * Captures the generic List<Waypoint> type so Gson builds Waypoint elements for the list.
     */
    private static final Type LIST_TYPE = new TypeToken<List<Waypoint>>() {}.getType();
    /**
     * Static, so it outlives any one screen instance and is available when a new screen opens.
     * Only applyData assigns it, always replacing the whole list. It is read by recomputeFiltered,
     * by onSnapshot to find the waypoint being edited, and by the subtitle count.
     */
    private static List<Waypoint> dataSnapshot = List.of();

    // Layout.
    private static final int IMG_W = 420;
    /**
     * The panel is centred on these dimensions in init, and the edit-mode action row is placed
     * relative to its bottom edge.
     */
    private static final int IMG_H = 300;

    // Colours.
    private static final int COLOR_PANEL        = 0xFFC6C6C6;
    private static final int COLOR_BEVEL_HI     = 0xFFFFFFFF;
    private static final int COLOR_BEVEL_LO     = 0xFF555555;
    private static final int COLOR_BORDER       = 0xFF000000;
    private static final int COLOR_SUNKEN       = 0xFF8B8B8B;
    private static final int COLOR_TITLE        = 0xFF404040;
    private static final int COLOR_TEXT_DIM     = 0xFF707070;
    private static final int COLOR_TEXT_OK      = 0xFF207020;
    private static final int COLOR_TEXT_RED     = 0xFFB02E26;
    /**
     * The two translucent colours are painted over the panel grey. ROW_HOVER is also reused for
     * the hover tint on the colour swatches.
     */
    private static final int COLOR_ROW_ALT      = 0x33000000;
    private static final int COLOR_ROW_HOVER    = 0x44FFFFFF;
    private static final int COLOR_SWATCH_BORDER = 0xFF000000;
    private static final int COLOR_SWATCH_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_SCROLL_THUMB = 0xFFC6C6C6;

    // LIST layout.
    private static final int HEADER_H = 30;
    /**
     * Offsets are relative to the panel's top-left corner. The search box spans x 8..290, leaving
     * a 6 px gap before the sort button at 296. The sort button is 116 wide and ends at 412, 8 px
     * inside the 420 px panel.
     */
    private static final int SEARCH_X = 8;        private static final int SEARCH_Y = 36;      private static final int SEARCH_H = 16;
    private static final int SORT_BTN_W = 116;    private static final int SORT_BTN_X = 296;
    private static final int SEARCH_W = 282;
    private static final int LIST_X = 6;          private static final int LIST_Y = 60;
    /**
     * LIST_W is 408, so the list well spans x 6..414 with a 6 px margin on each side.
     */
    private static final int LIST_W = IMG_W - 12;
    private static final int ROW_H = 18;          private static final int ROWS_PER_PAGE = 10;
    /**
     * LIST_H = 18 * 10 + 4 = 184, which is ten rows plus 2 px padding at the top and bottom.
     */
    private static final int LIST_H = ROW_H * ROWS_PER_PAGE + 4;
    /**
     * FOOTER_FORM_Y = 60 + 184 + 12 = 256, and FOOTER_HELP_Y below is 256 + 18 + 14 = 288, which
     * still fits inside the 300 px panel.
     */
    private static final int FOOTER_FORM_Y = LIST_Y + LIST_H + 12;     // below list
    private static final int FOOTER_FORM_H = 18;
    private static final int FOOTER_HELP_Y = FOOTER_FORM_Y + FOOTER_FORM_H + 14;

    private static final int SCROLL_W = 7;
    /**
     * The scrollbar track runs from x 405 to 412 inside the list well, which ends at 414. Rows
     * stop at 6 + 408 - 7 - 4 = 403, leaving a 2 px gap before the track.
     */
    private static final int SCROLL_X = 405;
    private static final int COL_SWATCH_X = 6;
    /**
     * The name column starts at 22 and the meta column at 22 + 124 + 6 = 152, ending at 269. Row
     * buttons are laid out right to left from 403: Delete at 355, Edit at 311 and TP at 279. This
     * leaves 10 px between the meta text and TP.
     */
    private static final int COL_NAME_X = COL_SWATCH_X + 16;
    private static final int COL_NAME_W = 124;
    private static final int COL_META_X = COL_NAME_X + COL_NAME_W + 6;
    private static final int COL_META_W = 117;
    private static final int COL_BTN_TP_W = 28;
    private static final int COL_BTN_EDIT_W = 40;
    private static final int COL_BTN_DEL_W = 48;
    private static final int BTN_H = 14;
    private static final int BTN_GAP = 4;

    // EDIT MODE layout offsets (relative to IMG topPos).
    private static final int EDIT_NAME_LABEL_Y     = HEADER_H + 8;
    private static final int EDIT_NAME_FIELD_Y     = HEADER_H + 20;
    private static final int EDIT_COLOR_LABEL_Y    = HEADER_H + 46;
    private static final int EDIT_GRID_Y           = HEADER_H + 58;
    private static final int EDIT_SWATCH_SIZE      = 22;
    private static final int EDIT_SWATCH_GAP       = 4;
    private static final int EDIT_GRID_COLS        = 4;
    private static final int EDIT_POS_LABEL_Y      = HEADER_H + 166;
    private static final int EDIT_POS_TEXT_Y       = HEADER_H + 178;
    private static final int EDIT_POS_TEXT2_Y      = HEADER_H + 190;
    private static final int EDIT_POS_TEXT3_Y      = HEADER_H + 202;
    private static final int EDIT_MOVE_BTN_Y       = HEADER_H + 218;
    /**
     * Save, Cancel and Delete sit at topPos + 300 - 26 = topPos + 274.
     */
    private static final int EDIT_ACTIONS_Y_FROM_BOTTOM = 26;

    /**
     * One window is shared by the row Delete buttons and the edit-mode Delete button, and it
     * matches the "3s" wording in their tooltips.
     */
    private static final long DELETE_CONFIRM_WINDOW_MS = 3_000;

    /**
     * This is whatever screen was showing when applyData opened this one, and onClose returns to
     * it. It may be null.
     */
    private final Screen parent;

    // Geometry / state.
    private int leftPos;
    private int topPos;
    /**
     * Index into filtered of the first visible row. clampScroll and the mouse handlers keep it
     * within 0..max(0, filtered.size() - 10).
     */
    private int scroll;
    private Mode mode = Mode.LIST;
    private Sort sort = Sort.NAME_ASC;
    /**
     * Search-filtered, sorted view of dataSnapshot. Row rendering, row buttons, the scrollbar and
     * the scroll bounds all read it together with scroll.
     */
    private final List<Waypoint> filtered = new ArrayList<>();

    // LIST widgets.
    private EditBox searchField;
    /** The search text, kept while edit mode has no search field. */
    private String searchText = "";
    /**
     * Captured just before clearWidgets, so the recreated search box can take focus back and
     * typing continues across the rebuild that each keystroke triggers.
     */
    private boolean searchHadFocus;
    private EditBox createNameField;
    private Button createColorBtn;
    private Button createBtn;
    private Button sortBtn;
    /**
     * Index into Waypoint.COLOR_NAMES. Because it is a field rather than widget state, the chosen
     * create colour survives every rebuild.
     */
    private int createColorIdx = 0;

    // EDIT state.
    private Waypoint editing;
    /**
     * Name used for actions on the edited waypoint and for the case-insensitive match in
     * onSnapshot. Save moves it to the new name as soon as a rename is sent, before any new
     * snapshot arrives.
     */
    private String editingNameLookup;
    private EditBox editNameField;
    private boolean editNameHadFocus;
    /**
     * Index into COLOR_NAMES chosen in the swatch grid. It is only sent when Save is pressed.
     */
    private int editColorIdx;
    /**
     * Zero means no delete is armed. Otherwise it holds the time of the first Delete press in edit
     * mode.
     */
    private long pendingDeleteAtMs;
    /**
     * Null when the name field holds no error. Otherwise it is the validation message drawn in red
     * beside the Name label.
     */
    private String editNameError;

    // Per-row two-step delete state.
    private final Map<String, Long> pendingRowDeletes = new HashMap<>();

    // Scrollbar drag.
    private boolean draggingScroll;
    /**
     * Distance from the thumb's top to the press point. Keeping it stops the thumb from jumping
     * its top edge under the cursor when a drag starts.
     */
    private int dragOffsetWithinThumb;

    private enum Mode { LIST, EDIT }
    /**
     * next() wraps around, so COLOR.next() is (7 + 1) % 8 = 0, which is NAME_ASC.
     */
    private enum Sort {
        NAME_ASC("Name A→Z"),
        NAME_DESC("Name Z→A"),
        NEAREST("Nearest first"),
        FARTHEST("Farthest first"),
        NEWEST("Newest first"),
        OLDEST("Oldest first"),
        DIMENSION("By dimension"),
        COLOR("By color");

        final String label;
        Sort(String label) { this.label = label; }
        Sort next() { return values()[(ordinal() + 1) % values().length]; }
    }

    /**
     * Private: the only way to open the screen is applyData with openScreen set.
     */
    private CtpWaypointScreen(Screen parent) {
        super(Component.literal("Waypoint Manager"));
        this.parent = parent;
    }

    /**
     * A null parse result or any parse exception leaves an empty snapshot, so the list shows the
     * "No waypoints yet" hint. If openScreen is set and this screen is not showing, a new one
     * opens over the current screen and init builds from the fresh data. If the screen is already
     * showing, it refreshes in place. Otherwise only the static snapshot changes.
     */
    public static void applyData(String json, boolean openScreen) {
        try {
            List<Waypoint> parsed = GSON.fromJson(json, LIST_TYPE);
            dataSnapshot = parsed == null ? List.of() : parsed;
        } catch (Exception e) {
            dataSnapshot = List.of();
        }
        Minecraft mc = Minecraft.getInstance();
        if (openScreen && !(mc.screen instanceof CtpWaypointScreen)) {
            mc.setScreen(new CtpWaypointScreen(mc.screen));
            return;
        }
        if (mc.screen instanceof CtpWaypointScreen w) w.onSnapshot();
    }

    /**
     * Runs after each new snapshot while the screen is open. Armed row deletes are dropped because
     * the names behind them may have changed. In edit mode the edited waypoint is found again by
     * case-insensitive name, so the edit view shows the server's new coordinates and colour; if
     * the name no longer exists, the screen falls back to the list.
     */
    private void onSnapshot() {
        pendingRowDeletes.clear();
        if (mode == Mode.EDIT && editingNameLookup != null) {
            boolean stillExists = dataSnapshot.stream()
                .anyMatch(w -> w.name().equalsIgnoreCase(editingNameLookup));
            if (!stillExists) {
                mode = Mode.LIST;
                editing = null;
                editingNameLookup = null;
            } else {
                editing = dataSnapshot.stream()
                    .filter(w -> w.name().equalsIgnoreCase(editingNameLookup))
                    .findFirst().orElse(editing);
                // Adopts the snapshot's exact spelling and case of the name for later actions and
                // comparisons.
                editingNameLookup = editing.name();
            }
        }
        recomputeFiltered();
        clampScroll();
        rebuildScreenWidgets();
    }

    /**
     * Runs on first open and on every resize. The panel is re-centred, and the widgets must then
     * be rebuilt because all their positions derive from leftPos and topPos.
     */
    @Override
    protected void init() {
        leftPos = (width - IMG_W) / 2;
        topPos = (height - IMG_H) / 2;
        recomputeFiltered();
        clampScroll();
        rebuildScreenWidgets();
    }

    /**
     * A blank query keeps every waypoint. Otherwise the query is lower-cased once and each
     * waypoint is tested with matches. The result is always re-sorted, so filtering never loses
     * the current sort order.
     */
    private void recomputeFiltered() {
        filtered.clear();
        // Without a search field (before the first build, or in edit mode) the kept text is used.
        String q = searchField == null ? searchText : searchField.getValue();
        if (q == null || q.isBlank()) {
            filtered.addAll(dataSnapshot);
        } else {
            String needle = q.toLowerCase(Locale.ROOT);
            for (Waypoint wp : dataSnapshot) {
                if (matches(wp, needle)) filtered.add(wp);
            }
        }
        applySort();
    }

    /**
     * The needle is already lower-cased, and each field is lower-cased here, so matching is a
     * case-insensitive substring test. For example, "nether" matches a dimension id
     * "minecraft:the_nether".
     */
    private static boolean matches(Waypoint wp, String needle) {
        if (wp.name().toLowerCase(Locale.ROOT).contains(needle)) return true;
        if (wp.color().toLowerCase(Locale.ROOT).contains(needle)) return true;
        if (wp.dimensionId().toLowerCase(Locale.ROOT).contains(needle)) return true;
        return false;
    }

    private void applySort() {
        filtered.sort(comparatorFor(sort));
    }

    /**
     * Every ordering breaks ties by lower-cased name, so rows with equal keys keep a fixed order
     * across rebuilds. The distance orderings capture the player's dimension and position when the
     * comparator is built. They do not follow the player, and only re-apply when filtered is
     * recomputed, the sort is cycled, or a snapshot arrives.
     */
    private Comparator<Waypoint> comparatorFor(Sort s) {
        Comparator<Waypoint> byName = Comparator.comparing(
            w -> w.name().toLowerCase(Locale.ROOT));
        switch (s) {
            case NAME_ASC: return byName;
            case NAME_DESC: return byName.reversed();
            case NEAREST: case FARTHEST: {
                LocalPlayer player =
                    Minecraft.getInstance().player;
                // With no player, the empty dimension id and the origin are used. Waypoints whose
                // dimension differs from that id then count as infinitely far.
                final String currentDim = player == null ? ""
                    : player.level().dimension().identifier().toString();
                final Vec3 currentPos = player == null ? Vec3.ZERO
                    : player.position();
                Comparator<Waypoint> byDist = Comparator.<Waypoint>comparingDouble(w -> {
                    // Other-dimension waypoints get positive infinity, so they sort after every
                    // same-dimension waypoint. Two infinities compare equal, which leaves them
                    // ordered by name.
                    if (!currentDim.equals(w.dimensionId())) return Double.POSITIVE_INFINITY;
                    double dx = currentPos.x - w.x();
                    double dy = currentPos.y - w.y();
                    double dz = currentPos.z - w.z();
                    return Math.sqrt(dx * dx + dy * dy + dz * dz);
                }).thenComparing(byName);
                // FARTHEST is not byDist.reversed(), because that would move other-dimension
                // waypoints to the top. Instead they stay at the end and only finite distances are
                // reversed. Example: same-dimension waypoints at 10 and 50 plus one elsewhere sort
                // as 50, 10, then the other one.
                return (s == Sort.NEAREST) ? byDist : new Comparator<>() {
                    @Override public int compare(Waypoint a, Waypoint b) {
                        double da = distanceForSort(currentDim, currentPos, a);
                        double db = distanceForSort(currentDim, currentPos, b);
                        boolean aFar = Double.isInfinite(da);
                        boolean bFar = Double.isInfinite(db);
                        if (aFar && !bFar) return 1;
                        if (!aFar && bFar) return -1;
                        if (aFar) return byName.compare(a, b);
                        int c = Double.compare(db, da);
                        return c != 0 ? c : byName.compare(a, b);
                    }
                };
            }
            // Reversing the creation time puts the largest timestamp, the newest waypoint, first.
            case NEWEST: return Comparator
                .<Waypoint>comparingLong(w -> w.createdAtMs())
                .reversed().thenComparing(byName);
            case OLDEST: return Comparator
                .<Waypoint>comparingLong(w -> w.createdAtMs())
                .thenComparing(byName);
            // Plain String order of the full dimension id, which is case-sensitive.
            case DIMENSION: return Comparator
                .<Waypoint, String>comparing(Waypoint::dimensionId)
                .thenComparing(byName);
            // Order follows each colour's position in COLOR_NAMES. A colour not in that list gets
            // indexOf -1, which maps to Integer.MAX_VALUE so it sorts last. indexOf is an exact,
            // case-sensitive match.
            case COLOR: {
                final List<String> order = Waypoint.COLOR_NAMES;
                return Comparator.<Waypoint>comparingInt(w -> {
                    int i = order.indexOf(w.color());
                    return i < 0 ? Integer.MAX_VALUE : i;
                }).thenComparing(byName);
            }
            default: return byName;
        }
    }

    /**
     * Same metric as the lambda in the NEAREST comparator, so FARTHEST classifies the same
     * waypoints as infinitely far.
     */
    private static double distanceForSort(String currentDim, Vec3 currentPos, Waypoint w) {
        if (!currentDim.equals(w.dimensionId())) return Double.POSITIVE_INFINITY;
        double dx = currentPos.x - w.x();
        double dy = currentPos.y - w.y();
        double dz = currentPos.z - w.z();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Example: 25 filtered rows give max 15. Nine rows give max 0, pinning scroll to 0.
     */
    private void clampScroll() {
        int max = Math.max(0, filtered.size() - ROWS_PER_PAGE);
        if (scroll > max) scroll = max;
        if (scroll < 0) scroll = 0;
    }

    // ---- Widget construction (rebuild on mode change) ----

    private void rebuildScreenWidgets() {
        String searchValue = searchField == null ? searchText : searchField.getValue();
        // Stored so the query survives edit mode, which has no search box, and is restored on the
        // way back.
        searchText = searchValue;
        int searchCursor  = searchField == null ? 0 : searchField.getCursorPosition();
        searchHadFocus    = searchField != null && searchField.isFocused();

        // In edit mode there is no create field, so this is "" there. Text typed into the create
        // form is therefore gone after visiting the edit view.
        String createValue = createNameField == null ? "" : createNameField.getValue();

        // When entering edit mode there is no edit field yet, so the start text is the waypoint's
        // name. A cursor of -1 tells clampCursor to leave the default position.
        String editValue   = editNameField == null
            ? (editing == null ? "" : editing.name())
            : editNameField.getValue();
        int    editCursor  = editNameField == null ? -1 : editNameField.getCursorPosition();
        editNameHadFocus   = editNameField != null && editNameField.isFocused();

        // Removing the old widgets also removes their click handlers, so only the freshly built
        // buttons receive input.
        clearWidgets();
        searchField = null;
        createNameField = null;
        createColorBtn = null;
        createBtn = null;
        sortBtn = null;
        editNameField = null;

        if (mode == Mode.LIST) buildListMode(searchValue, searchCursor, createValue);
        else                   buildEditMode(editValue, editCursor);
    }

    /**
     * Builds the close button, the search box, the sort button, the per-row buttons and the create
     * form, in that order. The values passed in are the ones captured from the widgets this
     * rebuild replaced.
     */
    private void buildListMode(String searchValue, int searchCursor, String createValue) {
        Button closeBtn = Button.builder(Component.literal("Close"), b -> onClose())
            .pos(leftPos + IMG_W - 50, topPos + 6).size(42, 16).build();
        closeBtn.setTooltip(Tooltip.create(Component.literal("Close (Esc)")));
        addRenderableWidget(closeBtn);

        // ---- Header: search + sort cycle button ----
        searchField = new EditBox(font,
            leftPos + SEARCH_X, topPos + SEARCH_Y, SEARCH_W, SEARCH_H,
            Component.literal("Search waypoints"));
        searchField.setMaxLength(64);
        searchField.setHint(Component.literal("Search by name, color or dimension…")
            .withStyle(ChatFormatting.DARK_GRAY));
        searchField.setValue(searchValue);
        // Restores the caret captured before the rebuild. This must come after setValue, which
        // moves it.
        clampCursor(searchField, searchCursor);
        // The responder is attached after setValue so that restoring the text does not fire
        // onSearchTyped, which would start another rebuild from inside this one.
        searchField.setResponder(this::onSearchTyped);
        addRenderableWidget(searchField);
        // Needed because every keystroke rebuilds the widgets; without it the new search box would
        // lose focus after one character.
        if (searchHadFocus) {
            setFocused(searchField);
            searchField.setFocused(true);
        }

        // Cycles to the next ordering, re-sorts filtered without refetching data, returns to the
        // top, and rebuilds so the row buttons follow the new order.
        sortBtn = Button.builder(sortLabel(), b -> {
            sort = sort.next();
            b.setMessage(sortLabel());
            applySort();       // re-sort in place — no SERVER round-trip
            scroll = 0;
            rebuildScreenWidgets();
        }).pos(leftPos + SORT_BTN_X, topPos + SEARCH_Y).size(SORT_BTN_W, SEARCH_H).build();
        sortBtn.setTooltip(Tooltip.create(Component.literal(
            "Click to cycle through sort orderings:\n"
          + "  Name A→Z / Z→A\n"
          + "  Nearest / Farthest\n"
          + "  Newest / Oldest\n"
          + "  Dimension / Color")));
        addRenderableWidget(sortBtn);

        // Row buttons go in before the create form, between the header and the footer widgets.
        addRowButtons();

        // ---- Bottom: create-here form ----
        int formY = topPos + FOOTER_FORM_Y;
        // The form fills 8 + 168 + 6 + 110 + 6 + 102 = 400 px, ending 12 px before the panel's
        // right edge.
        int nameW = 168, colorW = 110, createW = 102;
        int x = leftPos + 8;
        createNameField = new EditBox(font, x, formY, nameW, FOOTER_FORM_H,
            Component.literal("Waypoint name"));
        createNameField.setMaxLength(Waypoint.MAX_NAME_LENGTH);
        createNameField.setHint(Component.literal("New waypoint name")
            .withStyle(ChatFormatting.DARK_GRAY));
        createNameField.setValue(createValue);
        // Typing here only toggles the Create button and does not rebuild, so the field keeps
        // focus without any restore step.
        createNameField.setResponder(s -> updateCreateButtonState());
        addRenderableWidget(createNameField);
        x += nameW + 6;

        // Wraps around the colour list and relabels the existing button in place, with no rebuild.
        createColorBtn = Button.builder(colorButtonLabel(), b -> {
            createColorIdx = (createColorIdx + 1) % Waypoint.COLOR_NAMES.size();
            createColorBtn.setMessage(colorButtonLabel());
        }).pos(x, formY).size(colorW, FOOTER_FORM_H).build();
        createColorBtn.setTooltip(Tooltip.create(Component.literal(
            "Click to cycle waypoint color")));
        addRenderableWidget(createColorBtn);
        x += colorW + 6;

        createBtn = Button.builder(Component.literal("Create here"), b -> handleCreatePressed())
            .pos(x, formY).size(createW, FOOTER_FORM_H).build();
        createBtn.setTooltip(Tooltip.create(Component.literal(
            "Create a waypoint at your current position with the chosen name + color")));
        addRenderableWidget(createBtn);
        // Sets the Create button's initial state from the text carried over by the rebuild.
        updateCreateButtonState();
    }

    /** Adds the TP / Edit / Delete buttons for each visible row. Expired
     *  delete confirmations are dropped first. */
    private void addRowButtons() {
        // Visible rows are capped by the page size and by what remains after scroll. For example,
        // 13 filtered waypoints show 10 rows at scroll 3 and 8 rows at scroll 5.
        int rows = Math.min(ROWS_PER_PAGE, Math.max(0, filtered.size() - scroll));
        long now = System.currentTimeMillis();
        // Only here do expired arms get dropped, so a row keeps its "Confirm?" label until the
        // next rebuild. handleRowDeletePressed re-checks the time in any case.
        pendingRowDeletes.entrySet().removeIf(
            en -> (now - en.getValue()) >= DELETE_CONFIRM_WINDOW_MS);
        int rightAnchor = leftPos + LIST_X + LIST_W - SCROLL_W - 4;
        int delX  = rightAnchor - COL_BTN_DEL_W;
        int editX = delX  - BTN_GAP - COL_BTN_EDIT_W;
        int tpX   = editX - BTN_GAP - COL_BTN_TP_W;
        for (int i = 0; i < rows; i++) {
            // The Edit and Delete lambdas capture this Waypoint object rather than an index. A
            // press therefore acts on the waypoint the row showed when it was built.
            Waypoint wp = filtered.get(scroll + i);
            int rowY = topPos + LIST_Y + 2 + i * ROW_H;
            int btnY = rowY + 2;

            final String wpName = wp.name();
            // TP
            Button tpBtn = Button.builder(Component.literal("TP"),
                b -> sendAction("teleport", wpName, "", ""))
                .pos(tpX, btnY).size(COL_BTN_TP_W, BTN_H).build();
            tpBtn.setTooltip(Tooltip.create(Component.literal(
                "Teleport to " + wpName)));
            addRenderableWidget(tpBtn);
            // Edit
            Button editBtn = Button.builder(Component.literal("Edit"),
                b -> enterEditMode(wp))
                .pos(editX, btnY).size(COL_BTN_EDIT_W, BTN_H).build();
            editBtn.setTooltip(Tooltip.create(Component.literal(
                "Rename, recolor, or move " + wpName)));
            addRenderableWidget(editBtn);
            // Delete — two-step
            boolean armed = pendingRowDeletes.containsKey(wpName.toLowerCase(Locale.ROOT));
            Component delLabel = armed
                ? Component.literal("Confirm?").withStyle(ChatFormatting.RED)
                : Component.literal("Delete");
            Button delBtn = Button.builder(delLabel, b -> handleRowDeletePressed(wp))
                .pos(delX, btnY)
                .size(COL_BTN_DEL_W, BTN_H)
                .build();
            delBtn.setTooltip(Tooltip.create(Component.literal(armed
                ? "Click again within 3s to delete " + wpName
                : "Delete " + wpName + " (requires confirmation)")));
            addRenderableWidget(delBtn);
        }
    }

    /**
     * Fires on each keystroke. It reads the text back from the field instead of the argument,
     * returns to the first page, and rebuilds the rows, restoring the search box's text, caret and
     * focus.
     */
    private void onSearchTyped(String value) {
        recomputeFiltered();
        scroll = 0;
        clampScroll();
        rebuildScreenWidgets();
    }

    /**
     * Trimmed empty input is ignored, and the button is disabled for it anyway. An invalid name
     * clears the field and shows the validation message as a red hint. That hint lasts until a
     * successful create or the next rebuild, which resets it to the grey default.
     */
    private void handleCreatePressed() {
        String name = createNameField.getValue().trim();
        if (name.isEmpty()) return;
        try {
            Waypoint.validateName(name);
        } catch (IllegalArgumentException ex) {
            createNameField.setValue("");
            createNameField.setHint(Component.literal("⚠  " + ex.getMessage())
                .withStyle(ChatFormatting.RED));
            return;
        }
        // Only the name and the colour name are sent. No coordinates are passed from here.
        sendAction("create_here", name, "", Waypoint.COLOR_NAMES.get(createColorIdx));
        // The field is cleared at once; the new row only appears when the next snapshot reaches
        // applyData.
        createNameField.setValue("");
        createNameField.setHint(Component.literal("New waypoint name")
            .withStyle(ChatFormatting.DARK_GRAY));
    }

    /** DELETE click in LIST mode. First press arms; second press
     *  within 3 seconds actually sends the delete. */
    private void handleRowDeletePressed(Waypoint wp) {
        long now = System.currentTimeMillis();
        String key = wp.name().toLowerCase(Locale.ROOT);
        Long armedAt = pendingRowDeletes.get(key);
        // A missing or expired arm counts as a first press, so a late second click re-arms instead
        // of deleting.
        if (armedAt == null || (now - armedAt) >= DELETE_CONFIRM_WINDOW_MS) {
            // Arm
            pendingRowDeletes.clear();                            // only one at a time
            pendingRowDeletes.put(key, now);
            rebuildScreenWidgets();
        } else {
            // Confirm
            pendingRowDeletes.remove(key);
            // There is no rebuild here. The row disappears with the next snapshot, and onSnapshot
            // also clears the arm map at that point.
            sendAction("delete", wp.name(), "", "");
        }
    }

    /** Disable Create if name is empty. Called from the create-name field's
     *  responder (and once after we rebuild widgets). */
    private void updateCreateButtonState() {
        if (createBtn != null && createNameField != null) {
            // Whitespace-only names count as empty, matching the trim in handleCreatePressed.
            createBtn.active = !createNameField.getValue().trim().isEmpty();
        }
    }

    private Component colorButtonLabel() {
        String name = Waypoint.COLOR_NAMES.get(createColorIdx);
        return Component.literal("color: " + name);
    }

    private Component sortLabel() {
        return Component.literal("Sort: " + sort.label);
    }

    /** Restore a captured cursor position on a recreated EditBox. The new
     *  widget always defaults to "cursor at end of text" — when the player
     *  is editing the *middle* of a name, that means every keystroke jumps
     *  the cursor to the end which is jarring. We capture the position
     *  before clearWidgets and reapply after setValue here. `-1` =
     *  nothing was captured; do nothing. */
    private static void clampCursor(EditBox box, int cursor) {
        // The highlight is set to the same index so no text is selected. Min clamps a caret beyond
        // a shorter text; for example, caret 8 on "abc" becomes 3.
        if (cursor < 0) return;
        int max = box.getValue().length();
        int c = Math.min(cursor, max);
        box.setCursorPosition(c);
        box.setHighlightPos(c);
    }

    // ---- EDIT mode ----

    private void enterEditMode(Waypoint wp) {
        // An unknown colour gives indexOf -1, so the grid starts at the first colour. Resetting
        // the arm time and error keeps one edit session's state out of the next. The rebuild
        // captures the search text into searchText before the search box goes away.
        mode = Mode.EDIT;
        editing = wp;
        editingNameLookup = wp.name();
        editColorIdx = Math.max(0, Waypoint.COLOR_NAMES.indexOf(wp.color()));
        pendingDeleteAtMs = 0L;
        editNameError = null;
        editNameHadFocus = false;
        rebuildScreenWidgets();
    }

    private void exitEditMode() {
        // Unsaved name and colour choices are simply dropped, because enterEditMode resets them
        // next time. The rebuild restores the search box from searchText.
        mode = Mode.LIST;
        editing = null;
        editingNameLookup = null;
        pendingDeleteAtMs = 0L;
        editNameError = null;
        rebuildScreenWidgets();
    }

    private void buildEditMode(String editValue, int editCursor) {
        Button closeBtn = Button.builder(Component.literal("Close"), b -> onClose())
            .pos(leftPos + IMG_W - 50, topPos + 6).size(42, 16).build();
        closeBtn.setTooltip(Tooltip.create(Component.literal("Close (Esc)")));
        addRenderableWidget(closeBtn);

        Button backBtn = Button.builder(Component.literal("← Back"), b -> exitEditMode())
            .pos(leftPos + 8, topPos + 6).size(50, 16).build();
        backBtn.setTooltip(Tooltip.create(Component.literal("Back to the waypoint list")));
        addRenderableWidget(backBtn);

        // With no waypoint only Back and Close are built, and drawEditForeground shows the "no
        // longer exists" message.
        if (editing == null) return;

        editNameField = new EditBox(font,
            leftPos + 12, topPos + EDIT_NAME_FIELD_Y, IMG_W - 24, FOOTER_FORM_H,
            Component.literal("Waypoint name"));
        editNameField.setMaxLength(Waypoint.MAX_NAME_LENGTH);
        // An empty carried-over value resets to the waypoint's name. A field cleared by the player
        // therefore refills with the name whenever a rebuild happens.
        String startValue = (editValue == null || editValue.isEmpty())
            ? editing.name() : editValue;
        editNameField.setValue(startValue);
        // Display live validation feedback on each keystroke.
        validateEditName(startValue);
        // Attached after setValue and after the explicit validation call, so the start value is
        // validated once and later keystrokes update the error without a rebuild.
        editNameField.setResponder(this::validateEditName);
        clampCursor(editNameField, editCursor);
        addRenderableWidget(editNameField);
        if (editNameHadFocus) {
            setFocused(editNameField);
            editNameField.setFocused(true);
        }

        // gridW = 4 * 26 - 4 = 100, so gridX = leftPos + (420 - 100) / 2 = leftPos + 160.
        int gridW = EDIT_GRID_COLS * (EDIT_SWATCH_SIZE + EDIT_SWATCH_GAP) - EDIT_SWATCH_GAP;
        int gridX = leftPos + (IMG_W - gridW) / 2;
        for (int i = 0; i < Waypoint.COLOR_NAMES.size(); i++) {
            // Swatches fill row by row. For example, index 5 lands in row 1, column 1, at gridX +
            // 26 and 26 px below the grid top.
            int row = i / EDIT_GRID_COLS;
            int col = i % EDIT_GRID_COLS;
            int sx = gridX + col * (EDIT_SWATCH_SIZE + EDIT_SWATCH_GAP);
            int sy = topPos + EDIT_GRID_Y + row * (EDIT_SWATCH_SIZE + EDIT_SWATCH_GAP);
            final int idx = i;
            final String colorName = Waypoint.COLOR_NAMES.get(i);
            // The selected state is read through the supplier each frame, so clicking a swatch
            // only sets editColorIdx and the highlight moves without a rebuild.
            ColorSwatchButton swatch = new ColorSwatchButton(sx, sy,
                EDIT_SWATCH_SIZE, EDIT_SWATCH_SIZE, Waypoint.colorArgb(colorName),
                () -> editColorIdx == idx,
                () -> editColorIdx = idx);
            swatch.setTooltip(Tooltip.create(Component.literal(colorName)));
            addRenderableWidget(swatch);
        }

        int moveBtnW = 240;
        // Sent immediately and separately from Save, using editingNameLookup. The coordinates
        // shown below change only when a new snapshot re-fetches the edited waypoint.
        Button moveBtn = Button.builder(
            Component.literal("Move waypoint to my current position"),
            b -> sendAction("move_here", editingNameLookup, "", ""))
            .pos(leftPos + (IMG_W - moveBtnW) / 2, topPos + EDIT_MOVE_BTN_Y)
            .size(moveBtnW, 16)
            .build();
        moveBtn.setTooltip(Tooltip.create(Component.literal(
            "Replace this waypoint's coordinates with your current X/Y/Z, yaw and dimension")));
        addRenderableWidget(moveBtn);

        int actionsY = topPos + IMG_H - EDIT_ACTIONS_Y_FROM_BOTTOM;
        // Decided at build time, so the red label stays until the next rebuild even after three
        // seconds. handleDeletePressed checks the time again.
        boolean confirming = pendingDeleteAtMs > 0L
            && (System.currentTimeMillis() - pendingDeleteAtMs) < DELETE_CONFIRM_WINDOW_MS;
        Component delLabel = confirming
            ? Component.literal("Confirm delete?").withStyle(ChatFormatting.RED)
            : Component.literal("Delete");
        Button deleteBtn = Button.builder(delLabel, b -> handleDeletePressed())
            .pos(leftPos + 12, actionsY).size(110, 18).build();
        deleteBtn.setTooltip(Tooltip.create(Component.literal(confirming
            ? "Click again within 3s to confirm"
            : "Delete this waypoint (requires confirmation)")));
        addRenderableWidget(deleteBtn);

        Button cancelBtn = Button.builder(Component.literal("Cancel"), b -> exitEditMode())
            .pos(leftPos + 165, actionsY).size(90, 18).build();
        cancelBtn.setTooltip(Tooltip.create(Component.literal(
            "Discard pending name / color changes")));
        addRenderableWidget(cancelBtn);

        // Save commits name AND color in one action. Position is not
        // editable here — it's updated by the "Move here" button above.
        Button saveBtn = Button.builder(Component.literal("Save"), b -> handleSavePressed())
            .pos(leftPos + IMG_W - 122, actionsY).size(110, 18).build();
        saveBtn.setTooltip(Tooltip.create(Component.literal(
            "Save name + color in one step. Position is updated by the Move button above.")));
        addRenderableWidget(saveBtn);
    }

    private void handleDeletePressed() {
        long now = System.currentTimeMillis();
        // A first press, or a press after the window has expired, arms the delete and rebuilds to
        // show the red label. A second press within the window sends the delete. The view stays in
        // edit mode until a snapshot without that name makes onSnapshot return to the list.
        if (pendingDeleteAtMs == 0L || (now - pendingDeleteAtMs) >= DELETE_CONFIRM_WINDOW_MS) {
            pendingDeleteAtMs = now;
            rebuildScreenWidgets();
        } else {
            sendAction("delete", editingNameLookup, "", "");
            pendingDeleteAtMs = 0L;
        }
    }

    /** Save commits the **current name field** AND the **selected
     *  color**, sending only the actions for what actually changed. */
    private void handleSavePressed() {
        // The name is compared case-sensitively, so changing only the case of a name counts as a
        // rename. The colour is compared case-insensitively. An empty field means "keep the name".
        // A validation failure returns before any action is sent, including a pending colour
        // change. After sending, the screen stays in edit mode and waits for the snapshot.
        if (editing == null) return;
        String currentName = editingNameLookup;
        String newName = editNameField.getValue().trim();
        String newColor = Waypoint.COLOR_NAMES.get(editColorIdx);
        boolean nameChanged = !newName.isEmpty() && !newName.equals(currentName);
        boolean colorChanged = !newColor.equalsIgnoreCase(editing.color());
        if (nameChanged) {
            try {
                Waypoint.validateName(newName);
            } catch (IllegalArgumentException e) {
                editNameError = e.getMessage();
                return;
            }
            sendAction("rename", currentName, newName, "");
            // Look up the waypoint by its new name afterwards. We pre-load
            // `editingNameLookup` so the colour action runs against the
            // *new* name — otherwise it'd be looking up a name that the
            // server just stopped knowing about.
            editingNameLookup = newName;
        }
        if (colorChanged) {
            sendAction("setcolor", editingNameLookup, "", newColor);
        }
        if (!nameChanged && !colorChanged) {
            // Nothing to do — just exit edit mode.
            exitEditMode();
        }
    }

    private void validateEditName(String value) {
        // Null, blank and unchanged names all clear the error. Any other text takes
        // Waypoint.validateName's message, or null if it passes. drawEditForeground reads the
        // result every frame.
        if (editing == null || value == null) {
            editNameError = null;
            return;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty() || trimmed.equals(editing.name())) {
            editNameError = null;
            return;
        }
        try {
            Waypoint.validateName(trimmed);
            editNameError = null;
        } catch (IllegalArgumentException e) {
            editNameError = e.getMessage();
        }
    }

    // ---- Networking ----

    private void sendAction(String action, String name, String arg, String color) {
        // Every action leaves the screen through this single call. Callers pass "" for unused
        // slots; arg carries the new name only for "rename".
        CtpNetworking.sendWaypointAction(action, name, arg, color);
    }

    // ---- Scroll / drag handlers ----

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the list scrolls, and only when it has more than one page. Each wheel event moves
        // exactly one row whatever its magnitude: a positive scrollY, wheel up, gives delta -1.
        // The event is consumed even when already at an end.
        if (mode == Mode.LIST && scrollY != 0 && filtered.size() > ROWS_PER_PAGE) {
            int delta = (int) -Math.signum(scrollY);
            int max = Math.max(0, filtered.size() - ROWS_PER_PAGE);
            int newScroll = Math.max(0, Math.min(max, scroll + delta));
            if (newScroll != scroll) {
                scroll = newScroll;
                rebuildScreenWidgets();
            }
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The track and thumb geometry must match drawScrollbar. Example with 25 rows: trackH 180,
        // thumbH = 180 * 10 / 25 = 72, max 15; at scroll 15 the thumb top is trackY + 108 * 15 /
        // 15 = trackY + 108. Clicks outside the track fall through to super, so the row buttons
        // still work.
        if (mode == Mode.LIST && event.button() == 0 && filtered.size() > ROWS_PER_PAGE) {
            int trackX = leftPos + SCROLL_X;
            int trackY = topPos + LIST_Y + 2;
            int trackH = ROWS_PER_PAGE * ROW_H;
            int max = Math.max(1, filtered.size() - ROWS_PER_PAGE);
            int thumbH = Math.max(12, trackH * ROWS_PER_PAGE / filtered.size());
            int thumbY = trackY + ((trackH - thumbH) * scroll) / max;
            double mx = event.x();
            double my = event.y();
            boolean overTrack = mx >= trackX && mx < trackX + SCROLL_W
                && my >= trackY && my < trackY + trackH;
            if (overTrack) {
                if (my >= thumbY && my < thumbY + thumbH) {
                    draggingScroll = true;
                    dragOffsetWithinThumb = (int) (my - thumbY);
                } else {
                    // Clicking the track above or below the thumb pages by a full 10 rows, clamped
                    // to the valid range.
                    int delta = my < thumbY ? -ROWS_PER_PAGE : ROWS_PER_PAGE;
                    int newScroll = Math.max(0, Math.min(max, scroll + delta));
                    if (newScroll != scroll) {
                        scroll = newScroll;
                        rebuildScreenWidgets();
                    }
                }
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Ends a thumb drag. Other releases go to the default handling.
        if (draggingScroll && event.button() == 0) {
            draggingScroll = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Maps the thumb's top edge to a row index. Example with 25 rows: 108 px of free travel,
        // so a thumb top 54 px below the track gives rel 0.5 and Math.round(7.5) = 8. The widgets
        // are rebuilt only when that index actually changes.
        if (draggingScroll && event.button() == 0 && filtered.size() > ROWS_PER_PAGE) {
            int trackY = topPos + LIST_Y + 2;
            int trackH = ROWS_PER_PAGE * ROW_H;
            int max = Math.max(1, filtered.size() - ROWS_PER_PAGE);
            int thumbH = Math.max(12, trackH * ROWS_PER_PAGE / filtered.size());
            double targetThumbTop = event.y() - dragOffsetWithinThumb;
            double rel = (targetThumbTop - trackY) / Math.max(1.0, trackH - thumbH);
            rel = Math.max(0.0, Math.min(1.0, rel));
            int newScroll = (int) Math.round(rel * max);
            if (newScroll != scroll) {
                scroll = newScroll;
                rebuildScreenWidgets();
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public void onClose() {
        // A null parent closes the GUI altogether.
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    // ---- Rendering ----

    @Override
    public void extractBackground(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(e, mouseX, mouseY, partialTick);
        drawVanillaPanel(e, leftPos, topPos, IMG_W, IMG_H);
        if (mode == Mode.LIST) {
            drawSunken(e, leftPos + SEARCH_X - 2, topPos + SEARCH_Y - 2,
                SEARCH_W + 4, SEARCH_H + 4);
            drawSunken(e, leftPos + LIST_X, topPos + LIST_Y,
                LIST_W, LIST_H);
            drawSunken(e, leftPos + 4, topPos + FOOTER_FORM_Y - 4,
                IMG_W - 8, 26);
        } else {
            drawSunken(e, leftPos + 6, topPos + EDIT_POS_LABEL_Y - 4,
                IMG_W - 12, 50);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {
        // super draws the widgets first, and the mode's text and row graphics are drawn after
        // them.
        super.extractRenderState(e, mouseX, mouseY, partialTick);
        if (mode == Mode.LIST) drawListForeground(e, mouseX, mouseY);
        else                   drawEditForeground(e);
    }

    private void drawListForeground(GuiGraphicsExtractor e, int mouseX, int mouseY) {
        String titleStr = "Waypoint Manager";
        int titleX = leftPos + (IMG_W - font.width(titleStr)) / 2;
        e.text(font, titleStr, titleX, topPos + 8, COLOR_TITLE, false);

        // The subtitle reads "12 waypoints" or "1 waypoint" when nothing is filtered out, and "3
        // of 12 waypoints" during a search.
        int total = dataSnapshot.size();
        int shown = filtered.size();
        String sub = shown == total
            ? total + " waypoint" + (total == 1 ? "" : "s")
            : shown + " of " + total + " waypoints";
        sub += "  ·  v" + ObviVoMod.MOD_VERSION_DISPLAY;
        int subX = leftPos + (IMG_W - font.width(sub)) / 2;
        e.text(font, sub, subX, topPos + 20, COLOR_TEXT_DIM, false);

        // The empty-snapshot case is checked first, so an empty snapshot shows the create hint
        // even when a search query is present.
        if (dataSnapshot.isEmpty()) {
            drawCenteredHint(e, "No waypoints yet — type a name below and click \"Create here\".");
            drawFooterHelp(e);
            return;
        }
        if (filtered.isEmpty()) {
            drawCenteredHint(e, "No waypoints match your search.");
            drawFooterHelp(e);
            return;
        }

        // Determine player's CURRENT world so we can highlight nearby rows.
        LocalPlayer player = Minecraft.getInstance().player;
        // Captured once per frame and shared by every row's distance text and colour.
        final String currentDim = player == null ? ""
            : player.level().dimension().identifier().toString();
        final Vec3 currentPos = player == null ? Vec3.ZERO : player.position();

        long now = System.currentTimeMillis();
        int rows = Math.min(ROWS_PER_PAGE, Math.max(0, filtered.size() - scroll));
        for (int i = 0; i < rows; i++) {
            Waypoint wp = filtered.get(scroll + i);
            int rowLeft  = leftPos + LIST_X + 1;
            int rowTop   = topPos + LIST_Y + 2 + i * ROW_H;
            int rowRight = leftPos + LIST_X + LIST_W - SCROLL_W - 4;
            int rowBot   = rowTop + ROW_H - 1;
            // Odd rows get the dark stripe. The hover tint is drawn over the stripe and stops at
            // the same right edge as the row buttons.
            if (i % 2 == 1) e.fill(rowLeft, rowTop, rowRight, rowBot, COLOR_ROW_ALT);
            boolean hovered = mouseX >= rowLeft && mouseX < rowRight
                && mouseY >= rowTop && mouseY < rowBot;
            if (hovered) e.fill(rowLeft, rowTop, rowRight, rowBot, COLOR_ROW_HOVER);

            int swX = leftPos + LIST_X + COL_SWATCH_X;
            int swY = rowTop + 3;
            drawSwatch(e, swX, swY, 12, 12, Waypoint.colorArgb(wp.color()));

            String name = trim(wp.name(), COL_NAME_W);
            e.text(font, name, leftPos + LIST_X + COL_NAME_X, rowTop + 5, COLOR_TITLE, false);

            String meta = formatMeta(wp, currentDim, currentPos, now);
            meta = trim(meta, COL_META_W);
            // Meta text turns green for waypoints in the player's dimension within 32 blocks.
            int metaColor = (sameDim(wp, currentDim) && distance(wp, currentPos) < 32.0)
                ? COLOR_TEXT_OK : COLOR_TEXT_DIM;
            e.text(font, meta, leftPos + LIST_X + COL_META_X, rowTop + 5, metaColor, false);

            // Buttons rendered as widgets above.
        }

        // Drawn under the same "more than one page" condition the mouse handlers check.
        if (filtered.size() > ROWS_PER_PAGE) drawScrollbar(e);
        drawFooterHelp(e);
    }

    private static boolean sameDim(Waypoint wp, String currentDim) {
        return wp.dimensionId().equals(currentDim);
    }

    private static double distance(Waypoint wp, Vec3 currentPos) {
        double dx = currentPos.x - wp.x();
        double dy = currentPos.y - wp.y();
        double dz = currentPos.z - wp.z();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Example: a waypoint in "minecraft:overworld" 120 blocks away, created three hours ago, reads
     * "overworld  ·  120m  ·  3h ago". Other dimensions show "(other)" in place of a distance.
     */
    private static String formatMeta(Waypoint wp, String currentDim, Vec3 currentPos, long nowMs) {
        String dim = shortDim(wp.dimensionId());
        String dist;
        if (sameDim(wp, currentDim)) {
            dist = formatDistance(distance(wp, currentPos));
        } else {
            dist = "(other)";
        }
        String age = formatAge(nowMs - wp.createdAtMs());
        return dim + "  ·  " + dist + "  ·  " + age;
    }

    private void drawCenteredHint(GuiGraphicsExtractor e, String hint) {
        int hintW = font.width(hint);
        // Places the hint about half a text line above the vertical middle of the list well.
        e.text(font, hint, leftPos + (IMG_W - hintW) / 2, topPos + LIST_Y + (LIST_H / 2) - 4,
            COLOR_TEXT_DIM, false);
    }

    /**
     * Uses the same track position, thumb height and thumb offset formula as mouseClicked and
     * mouseDragged, so the drawn thumb matches the hit area. The four 1 px lines give the thumb a
     * raised bevel.
     */
    private void drawScrollbar(GuiGraphicsExtractor e) {
        int trackX = leftPos + SCROLL_X;
        int trackY = topPos + LIST_Y + 2;
        int trackH = ROWS_PER_PAGE * ROW_H;
        drawSunken(e, trackX - 1, trackY - 1, SCROLL_W + 2, trackH + 2);
        int thumbH = Math.max(12, trackH * ROWS_PER_PAGE / filtered.size());
        int max = Math.max(1, filtered.size() - ROWS_PER_PAGE);
        int thumbY = trackY + (trackH - thumbH) * scroll / max;
        e.fill(trackX, thumbY, trackX + SCROLL_W, thumbY + thumbH, COLOR_SCROLL_THUMB);
        e.fill(trackX, thumbY, trackX + SCROLL_W, thumbY + 1, COLOR_BEVEL_HI);
        e.fill(trackX, thumbY, trackX + 1, thumbY + thumbH, COLOR_BEVEL_HI);
        e.fill(trackX + 1, thumbY + thumbH - 1, trackX + SCROLL_W, thumbY + thumbH, COLOR_BEVEL_LO);
        e.fill(trackX + SCROLL_W - 1, thumbY + 1, trackX + SCROLL_W, thumbY + thumbH - 1, COLOR_BEVEL_LO);
    }

    private void drawFooterHelp(GuiGraphicsExtractor e) {
        String help = "Esc to close  ·  scroll wheel pages the list  ·  drag the scrollbar  ·  Delete is two-step";
        int helpX = leftPos + (IMG_W - font.width(help)) / 2;
        // Drawn at topPos + 288, below the create form.
        e.text(font, help, helpX, topPos + FOOTER_HELP_Y, COLOR_TEXT_DIM, false);
    }

    private void drawEditForeground(GuiGraphicsExtractor e) {
        // The title uses the snapshot's name, not the field text, so a rename shows in the title
        // only after the refresh.
        String titleStr = editing == null ? "Edit Waypoint"
            : "Edit — " + editing.name();
        int titleX = leftPos + (IMG_W - font.width(titleStr)) / 2;
        e.text(font, titleStr, titleX, topPos + 10, COLOR_TITLE, false);

        if (editing == null) {
            String missing = "Waypoint no longer exists.";
            int missingX = leftPos + (IMG_W - font.width(missing)) / 2;
            e.text(font, missing, missingX, topPos + 150, COLOR_TEXT_RED, false);
            return;
        }

        e.text(font, "Name", leftPos + 12, topPos + EDIT_NAME_LABEL_Y, COLOR_TITLE, false);
        // The right side of the Name label shows the red error, or a green "valid" when the field
        // differs from the current name and there is no error.
        if (editNameError != null) {
            String err = trim(editNameError, IMG_W - 80);
            int errX = leftPos + IMG_W - 12 - font.width(err);
            e.text(font, err, errX, topPos + EDIT_NAME_LABEL_Y, COLOR_TEXT_RED, false);
        } else if (editNameField != null && editNameField.getValue() != null
                && !editNameField.getValue().equals(editing.name())) {
            String ok = "valid";
            int okX = leftPos + IMG_W - 12 - font.width(ok);
            e.text(font, ok, okX, topPos + EDIT_NAME_LABEL_Y, COLOR_TEXT_OK, false);
        }

        e.text(font, "Color", leftPos + 12, topPos + EDIT_COLOR_LABEL_Y, COLOR_TITLE, false);
        String colorName = Waypoint.COLOR_NAMES.get(editColorIdx);
        String colorPreview = "selected: " + colorName;
        e.text(font, colorPreview, leftPos + 50, topPos + EDIT_COLOR_LABEL_Y,
            COLOR_TEXT_DIM, false);

        e.text(font, "Position", leftPos + 12, topPos + EDIT_POS_LABEL_Y, COLOR_TITLE, false);
        // Locale.ROOT keeps '.' as the decimal separator regardless of the system locale.
        String coords = String.format(Locale.ROOT,
            "X: %.1f   Y: %.1f   Z: %.1f   yaw: %.0f°",
            editing.x(), editing.y(), editing.z(), editing.yaw());
        e.text(font, coords, leftPos + 12, topPos + EDIT_POS_TEXT_Y, COLOR_TEXT_DIM, false);
        String dimLine = "Dimension: " + editing.dimensionId();
        e.text(font, dimLine, leftPos + 12, topPos + EDIT_POS_TEXT2_Y, COLOR_TEXT_DIM, false);
        long age = System.currentTimeMillis() - editing.createdAtMs();
        String createdLine = "Created: " + formatAge(age);
        e.text(font, createdLine, leftPos + 12, topPos + EDIT_POS_TEXT3_Y, COLOR_TEXT_DIM, false);
    }

    // ---- Inline button widget for grid cells ----

    private static final class ColorSwatchButton extends AbstractWidget {
        /**
         * A clickable square that draws its own colour. Its selection state comes from the owning
         * screen through isSelected rather than being stored in the widget.
         */
        private final int color;
        private final BooleanSupplier isSelected;
        private final Runnable onClick;

        ColorSwatchButton(int x, int y, int w, int h, int color,
                          BooleanSupplier isSelected, Runnable onClick) {
            super(x, y, w, h, Component.empty());
            this.color = color;
            this.isSelected = isSelected;
            this.onClick = onClick;
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            // Runs the screen's action. No rebuild is needed because the selection is read again
            // on the next frame.
            onClick.run();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput out) {
            // No narration; the tooltip names the colour.
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor e, int mouseX, int mouseY, float partialTick) {
            // Draws a 1 px outline, white when selected and black otherwise. Selection adds a
            // second black ring and shrinks the colour area: a 22 px swatch fills 18x18 when
            // selected and 20x20 when not.
            int x = getX();
            int y = getY();
            int x2 = x + getWidth();
            int y2 = y + getHeight();
            boolean selected = isSelected.getAsBoolean();
            boolean hovered  = isHovered();
            // Outline — white when selected, black otherwise.
            int outer = selected ? COLOR_SWATCH_SELECTED : COLOR_SWATCH_BORDER;
            e.fill(x, y, x2, y + 1, outer);
            e.fill(x, y2 - 1, x2, y2, outer);
            e.fill(x, y, x + 1, y2, outer);
            e.fill(x2 - 1, y, x2, y2, outer);
            // Fill colour swatch — selected adds a black inner outline.
            if (selected) {
                e.fill(x + 1, y + 1, x2 - 1, y + 2, COLOR_SWATCH_BORDER);
                e.fill(x + 1, y2 - 2, x2 - 1, y2 - 1, COLOR_SWATCH_BORDER);
                e.fill(x + 1, y + 1, x + 2, y2 - 1, COLOR_SWATCH_BORDER);
                e.fill(x2 - 2, y + 1, x2 - 1, y2 - 1, COLOR_SWATCH_BORDER);
                e.fill(x + 2, y + 2, x2 - 2, y2 - 2, color);
            } else {
                e.fill(x + 1, y + 1, x2 - 1, y2 - 1, color);
            }
            // The hover tint is skipped on the selected swatch so its white outline stays
            // distinct.
            if (hovered && !selected) {
                // Faint white tint to indicate hover.
                e.fill(x, y, x2, y2, COLOR_ROW_HOVER);
            }
        }
    }

    // ---- Drawing primitives ----

    private static void drawSwatch(GuiGraphicsExtractor e, int x, int y, int w, int h, int color) {
        // The colour is filled first and the 1 px black border is drawn over its edges. List rows
        // call this at 12x12.
        int x2 = x + w;
        int y2 = y + h;
        e.fill(x, y, x2, y2, color);
        e.fill(x, y, x2, y + 1, COLOR_SWATCH_BORDER);
        e.fill(x, y2 - 1, x2, y2, COLOR_SWATCH_BORDER);
        e.fill(x, y, x + 1, y2, COLOR_SWATCH_BORDER);
        e.fill(x2 - 1, y, x2, y2, COLOR_SWATCH_BORDER);
    }

    private static void drawVanillaPanel(GuiGraphicsExtractor e, int x, int y, int w, int h) {
        // A black outer border, a grey fill, white highlights on the top and left, and dark
        // shading on the bottom and right give the raised panel look.
        int x2 = x + w;
        int y2 = y + h;
        e.fill(x, y, x2, y + 1, COLOR_BORDER);
        e.fill(x, y2 - 1, x2, y2, COLOR_BORDER);
        e.fill(x, y, x + 1, y2, COLOR_BORDER);
        e.fill(x2 - 1, y, x2, y2, COLOR_BORDER);
        e.fill(x + 1, y + 1, x2 - 1, y2 - 1, COLOR_PANEL);
        e.fill(x + 1, y + 1, x2 - 2, y + 2, COLOR_BEVEL_HI);
        e.fill(x + 1, y + 1, x + 2, y2 - 2, COLOR_BEVEL_HI);
        e.fill(x + 2, y2 - 2, x2 - 1, y2 - 1, COLOR_BEVEL_LO);
        e.fill(x2 - 2, y + 2, x2 - 1, y2 - 1, COLOR_BEVEL_LO);
    }

    private static void drawSunken(GuiGraphicsExtractor e, int x, int y, int w, int h) {
        // The reverse of the raised panel: dark top and left edges, light bottom and right edges,
        // and a grey interior.
        int x2 = x + w;
        int y2 = y + h;
        e.fill(x, y, x2, y + 1, COLOR_BEVEL_LO);
        e.fill(x, y, x + 1, y2, COLOR_BEVEL_LO);
        e.fill(x + 1, y2 - 1, x2, y2, COLOR_BEVEL_HI);
        e.fill(x2 - 1, y + 1, x2, y2 - 1, COLOR_BEVEL_HI);
        e.fill(x + 1, y + 1, x2 - 1, y2 - 1, COLOR_SUNKEN);
    }

    private static String shortDim(String dimId) {
        // "minecraft:the_nether" becomes "the_nether". An id without a colon is returned
        // unchanged.
        int colon = dimId.indexOf(':');
        return colon < 0 ? dimId : dimId.substring(colon + 1);
    }

    private static String formatDistance(double d) {
        // Example: 1234.5 gives "1.2km". A value of 999.6 stays below the threshold and rounds to
        // "1000m".
        if (d >= 1000.0) return String.format(Locale.ROOT, "%.1fkm", d / 1000.0);
        return String.format(Locale.ROOT, "%.0fm", d);
    }

    private static String formatAge(long deltaMs) {
        // A negative delta, such as a creation time ahead of the local clock, also reads "just
        // now". Example: 90 minutes gives "1h ago".
        if (deltaMs < 60_000L) return "just now";
        long minutes = deltaMs / 60_000L;
        if (minutes < 60) return minutes + "m ago";
        long hours = minutes / 60;
        if (hours < 24) return hours + "h ago";
        long days = hours / 24;
        if (days < 7) return days + "d ago";
        long weeks = days / 7;
        if (weeks < 52) return weeks + "w ago";
        // From 52 weeks on (364 days or more), years is days / 365 with a floor of 1. So 364 days
        // gives "1y ago", and so does 400 days.
        long years = Math.max(1L, days / 365);
        return years + "y ago";
    }

    private String trim(String s, int maxPx) {
        // Text that already fits is returned as is. Otherwise characters are dropped from the end
        // until the text plus "…" fits. The loop stops at one character, so a very narrow width
        // can still overflow.
        if (font.width(s) <= maxPx) return s;
        String suffix = "…";
        int suffixW = font.width(suffix);
        while (s.length() > 1 && font.width(s) + suffixW > maxPx) {
            s = s.substring(0, s.length() - 1);
        }
        return s + suffix;
    }
}
