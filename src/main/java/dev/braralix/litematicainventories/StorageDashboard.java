/*
 * Settings screen for the storage features, organised as three tabs that share one rail of
 * controls and a help panel on the right. Every change writes straight to
 * StorageSettings.INSTANCE, while the constructor keeps a deep-copied snapshot that cancel()
 * restores. The preferences and data tabs are built from Option and Action tables: fields are read
 * and written by reflection, and typed text is validated in update(). The storage tab's drawing,
 * input and tick are handed to abstract hooks. initGui() throws away and rebuilds every widget
 * after almost each change, so the query, scroll offsets, drafts, invalid fields and the described
 * item are kept in fields that outlive a rebuild.
 */
package dev.braralix.litematicainventories;

import com.google.gson.Gson;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.GuiTextFieldGeneric;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Three-tab screen. Tab 0 (STORAGES) hands drawing and input to the subclass storage hooks, tab 1
 * lists PREFS and tab 2 lists DATA. Done saves, while Cancel, closing and Escape restore the
 * snapshot.
 */
public abstract class StorageDashboard extends GuiBase {
    /**
     * Layout constants in pixels. TOP is where both panels begin, and the first option row sits at
     * TOP + 4.
     */
    protected static final int TOP = 30;
    protected static final int BOTTOM = 4;
    protected static final int GUTTER = 8;
    protected static final int MIN_RAIL = 110;
    private static final int TABS = 3;
    /**
     * Height of one option row. Each row's region is 24 tall, which leaves a 2 px gap.
     */
    private static final int ROW = 26;
    private static final int FIELD_WIDTH = 100;
    private static final int LABEL_GAP = 4;
    /**
     * Number of help-text lines moved by one wheel notch over the rail.
     */
    private static final int SCROLL = 2;
    /**
     * Distance from the bottom edge to the Done button and the list scroll buttons. The help
     * text's lower limit is also derived from it.
     */
    private static final int CONTROL_BOTTOM = 28;
    private static final int STORAGES = 0;

    /**
     * Vertical span of a visible option or action row, keyed by field name or action id. Regions
     * are rebuilt on each initGui and used both to highlight the selected row and to map clicks in
     * the left panel to descriptions.
     */
    private record Region(String key, int top, int bottom) {
    }

    /**
     * Screen to return to on commit or cancel. A dashboard opened from another dashboard takes
     * over that one's previous screen, so leaving skips past the chain of dashboards.
     */
    protected final Screen previous;
    protected final MaterialListBase materialList;
    protected final List<CacheKey> containerKeys;
    /**
     * Snapshot that cancel restores. A nested dashboard inherits its parent's snapshot, so a
     * cancel undoes every change since the first dashboard opened.
     */
    private final StorageSettings before;
    /**
     * 0 is the storage tab and 1 is preferences; any other value shows the DATA options.
     */
    protected int tab;
    /**
     * Right edge of the left content panel, which sits GUTTER left of the rail.
     */
    protected int leftRight;
    protected int railX;
    protected int railWidth;
    protected String query = "";
    /**
     * Per-tab saved search text and list offset, indexed by tab. selectTab stores the current
     * tab's values here and restores the next tab's.
     */
    private final String[] searches = { "", "", "" };
    private final int[] offsets = { 0, 0, 0 };
    /**
     * Index of the first visible row in the filtered options-plus-actions list; optionCount is
     * that list's length.
     */
    private int optionOffset;
    private int optionCount;
    /**
     * First visible line of the wrapped help text in the rail.
     */
    private int infoOffset;
    /**
     * Set by the search field callback and consumed in tick, which rebuilds the screen and
     * refocuses the search field.
     */
    protected boolean pendingRefresh;
    protected boolean focusSearch;
    /**
     * Key of the described item: "recording", "overlay", an option field or an action id. reset()
     * decides what to reset from it.
     */
    private String selected = "";
    private String infoTitle = "";
    private String infoBody = "";
    /**
     * Mirrors !invalidFields.isEmpty() and disables Done while set.
     */
    private boolean invalidInput;
    private final Set<String> invalidFields = new HashSet<>();
    /**
     * Raw text last typed per field, preferred over the stored value when fields are rebuilt, so
     * rejected text stays visible after initGui.
     */
    private final Map<String, String> drafts = new HashMap<>();
    private final List<Region> regions = new ArrayList<>();
    private final Map<String, GuiTextFieldGeneric> inputs = new HashMap<>();
    /**
     * Buttons by id, refilled on each rebuild, so callbacks can reach the current Done and cleanup
     * buttons.
     */
    protected final Map<String, ButtonGeneric> controls = new HashMap<>();

    protected StorageDashboard(Screen parent, MaterialListBase list, int initialTab, List<CacheKey> keys) {
        previous = parent instanceof StorageDashboard dashboard ? dashboard.previous : parent;
        materialList = list;
        tab = initialTab;
        // Without a parent dashboard, the snapshot is a deep copy of the live settings.
        before = copy(parent instanceof StorageDashboard dashboard ? dashboard.before : StorageSettings.INSTANCE);
        ContainerRecorder.Opening opening = ContainerRecorder.active();
        // Keys come from, in order: a copy of the explicit list, the parent dashboard's list, or
        // an empty list when no container opening is active. Otherwise there is one CacheKey per
        // adapter half, all sharing the opening's server and dimension.
        containerKeys = keys != null ? List.copyOf(keys)
                : parent instanceof StorageDashboard dashboard ? dashboard.containerKeys
                        : opening == null ? List.of()
                                : opening.adapter.halves().stream()
                                        .map(part -> new CacheKey(opening.server, opening.dimension, part)).toList();
        setParent(previous);
        title = "Litematica Storages+";
        useTitleHierarchy = false;
    }

    // Deep copy through a JSON round trip.
    private static StorageSettings copy(StorageSettings settings) {
        // Gson skips static and transient fields by default, so static state such as
        // arrangeTrackingButton is not part of the snapshot.
        var gson = new Gson();
        return gson.fromJson(gson.toJson(settings), StorageSettings.class);
    }

    protected static String tr(String key, Object... args) {
        // Resolves the translation at once to a plain string, substituting args.
        return Component.translatable(key, args).getString();
    }

    /**
     * Width is floored at 16 and the label clipped to width - 8 (at least 8). Clipped labels get
     * the full text as hover. Registering under an id replaces any earlier button with that id in
     * controls.
     */
    protected ButtonGeneric button(String id, int x, int y, int width, String text, Runnable action) {
        var button = new ButtonGeneric(x, y, Math.max(16, width), 20, font.plainSubstrByWidth(text,
                Math.max(8, width - 8)));
        if (font.width(text) > width - 8)
            button.setHoverStrings(text);
        addButton(button, (ignored, mouse) -> action.run());
        controls.put(id, button);
        return button;
    }

    protected void describe(String key, String label, String help) {
        infoTitle = label;
        // The title is always replaced, but body and scroll reset only when the key or help text
        // changes, so describing the same item on each keystroke keeps the rail's scroll position.
        if (!selected.equals(key) || !infoBody.equals(help)) {
            selected = key;
            infoBody = help;
            infoOffset = 0;
        }
    }

    /**
     * The storage hooks are called only while tab == STORAGES. The input hooks return true to
     * consume an event, and cancelDrag is called before a tab switch, a commit or a cancel.
     */
    protected abstract void initStorages();

    protected abstract void drawStorages(GuiContext context, int mouseX, int mouseY, float partialTicks);

    protected abstract void drawStorageBackground(GuiContext context, int mouseX, int mouseY);

    protected abstract boolean storageClick(MouseButtonEvent event, boolean doubleClick);

    protected abstract boolean storageDrag(MouseButtonEvent event, double dx, double dy);

    protected abstract boolean storageRelease(MouseButtonEvent event);

    protected abstract boolean storageScroll(double mouseX, double mouseY, double elevation);

    protected abstract void storageTick();

    protected abstract void cancelDrag();

    public final void selectTab(int next) {
        // Re-selecting the current tab is a no-op, which keeps its description and scroll.
        if (next == tab)
            return;
        cancelDrag();
        searches[tab] = query;
        offsets[tab] = optionOffset;
        tab = next;
        query = searches[tab];
        optionOffset = offsets[tab];
        selected = "";
        infoTitle = "";
        infoBody = "";
        infoOffset = 0;
        focusSearch = false;
        initGui();
    }

    @Override
    public final void initGui() {
        super.initGui();
        controls.clear();
        inputs.clear();
        regions.clear();
        // Rail is 31% of the width but at least MIN_RAIL. For width 400: railWidth 124, railX 268,
        // leftRight 260.
        railWidth = Math.max(MIN_RAIL, width * 31 / 100);
        railX = width - railWidth - GUTTER;
        leftRight = railX - GUTTER;
        // Three equal tabs with 2 px gaps. For width 400 each is 126 wide, at x 8, 136 and 264.
        int tabWidth = (width - 20) / TABS;
        String[] names = { "dashboard.tab.storages", "dashboard.tab.preferences", "dashboard.tab.data" };
        for (int i = 0; i < TABS; i++) {
            int tabIndex = i;
            ButtonGeneric tabButton = button("tab." + i, GUTTER + i * (tabWidth + 2), 6, tabWidth,
                    tr(names[i]), () -> selectTab(tabIndex));
            tabButton.setEnabled(i != tab);
        }
        // Search field sits in the rail, 124 px above the bottom, above the recording toggle.
        var search = new GuiTextFieldGeneric(railX + LABEL_GAP, height - 124, railWidth - GUTTER, 18,
                font);
        search.setMaxLengthWrapper(120);
        search.setHint(Component.translatable(tab == STORAGES ? "dashboard.search.storage" : "dashboard.search.setting"));
        search.setValueWrapper(query);
        // Each edit resets the list to its top and defers the rebuild to tick through
        // pendingRefresh.
        addTextField(search, field -> {
            query = field.getValueWrapper();
            optionOffset = 0;
            pendingRefresh = true;
            return true;
        });
        // Focus is restored once, after a refresh rebuild, and then cleared.
        search.setFocusedWrapper(focusSearch);
        focusSearch = false;
        if (tab == STORAGES)
            initStorages();
        else
            initOptions();
        // The recording and overlay toggles write to INSTANCE directly, bypass drafts, and appear
        // on every tab.
        StorageSettings settings = StorageSettings.INSTANCE;
        button("recording", railX + LABEL_GAP, height - 100, railWidth - GUTTER,
                tr(settings.recording ? "litematicainventories.recording.on" : "litematicainventories.recording.off"),
                () -> {
                    settings.recording = !settings.recording;
                    describe("recording",
                            tr(settings.recording ? "litematicainventories.recording.on"
                                    : "litematicainventories.recording.off"),
                            tr("dashboard.recording.help"));
                    // The recorder is notified after each flip of the recording flag.
                    ContainerRecorder.recordingChanged();
                    initGui();
                });
        button("overlay", railX + LABEL_GAP, height - 76, railWidth - GUTTER,
                tr(settings.overlay ? "storage.overlay.on" : "storage.overlay.off"), () -> {
                    settings.overlay = !settings.overlay;
                    describe("overlay", tr(settings.overlay ? "storage.overlay.on" : "storage.overlay.off"),
                            tr("dashboard.overlay.help"));
                    initGui();
                });
        // Reset and Cancel split one row. For railWidth 124, half = (124 - 8 - 4) / 2 = 56, Cancel
        // starts at railX + 64, and a 4 px gap separates them.
        int half = (railWidth - GUTTER - LABEL_GAP) / 2;
        // Reset has no meaning on the storage tab, so it is disabled there.
        button("reset", railX + LABEL_GAP, height - 52, half, tr("dashboard.reset"), this::reset).setEnabled(tab != STORAGES);
        button("cancel", railX + GUTTER + half, height - 52, half, tr("gui.cancel"), this::cancel)
                .setHoverStrings(tr("dashboard.cancel.help"));
        button("done", railX + LABEL_GAP, height - CONTROL_BOTTOM, railWidth - GUTTER, tr("litematicainventories.done"),
                this::commit).setEnabled(!invalidInput);
    }

    private enum Kind {
        BOOL, INT, LONG, TEXT, COLOR
    }

    /**
     * field names a public StorageSettings field. min and max bound INT and LONG values; for TEXT,
     * max is the length limit and min is not consulted. BOOL and COLOR ignore both.
     */
    private record Option(String field, String label, String help, Kind kind, long min, long max) {
    }

    private static final List<Option> PREFS = List.of(
            new Option("resourceTracking", "dashboard.accounting", "dashboard.accounting.help", Kind.BOOL, 0, 0),
            new Option("includeTrackedResources", "dashboard.sources", "dashboard.sources.help", Kind.BOOL, 0, 0),
            new Option("resourceBreakdown", "dashboard.breakdown", "storages.breakdown.help", Kind.BOOL, 0, 0),
            new Option("showTrackingButton", "dashboard.icon", "dashboard.icon.help", Kind.BOOL, 0, 0),
            new Option("namespace", "storage.profile", "dashboard.profile.help", Kind.TEXT, 1, 100),
            new Option("maxEntries", "storage.limit", "dashboard.limit.help", Kind.INT, 1, 200_000),
            new Option("missingColor", "dashboard.color.missing", "dashboard.color.help", Kind.COLOR, 0, 0),
            new Option("extraColor", "dashboard.color.extra", "dashboard.color.help", Kind.COLOR, 0, 0),
            new Option("countColor", "storage.color.count", "dashboard.color.help", Kind.COLOR, 0, 0),
            new Option("wrongColor", "dashboard.color.wrong", "dashboard.color.help", Kind.COLOR, 0, 0),
            new Option("unknownColor", "dashboard.color.unknown", "dashboard.color.help", Kind.COLOR, 0, 0));
    /**
     * Hour-based data settings. ttlHours may be 0, while cleanupHours must be at least 1.
     */
    private static final List<Option> DATA = List.of(
            new Option("ttlHours", "storage.ttl", "dashboard.ttl.help", Kind.LONG, 0, 876_000),
            new Option("cleanupHours", "storage.cleanup.age", "dashboard.cleanup.help", Kind.LONG, 1, 876_000));
    /**
     * Tab 1 gets PREFS and any other tab gets DATA.
     */
    private List<Option> options() {
        return tab == 1 ? PREFS : DATA;
    }

    private Object value(Option option) {
        try {
            // Reflection on public fields. A missing field becomes an IllegalStateException.
            return StorageSettings.class.getField(option.field()).get(StorageSettings.INSTANCE);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }

    private void put(Option option, Object value) {
        try {
            StorageSettings.class.getField(option.field()).set(StorageSettings.INSTANCE, value);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
        // Each write is followed by an accounting tick, so derived resource counts see the new
        // value.
        ResourceAccounting.tick(mc);
    }

    private boolean matches(String label, String help) {
        // Case-insensitive substring test on the translated label plus help. A blank query matches
        // everything.
        String needle = query.strip().toLowerCase(Locale.ROOT);
        return needle.isEmpty() || (tr(label) + " " + tr(help)).toLowerCase(Locale.ROOT).contains(needle);
    }

    private void option(Option option, int y) {
        int width = leftRight - GUTTER * 2;
        // Region covers the row's 24 px so clicks and highlights line up with it.
        regions.add(new Region(option.field(), y, y + 24));
        String label = tr(option.label());
        if (option.kind() == Kind.BOOL) {
            // A BOOL row is one button whose label is clipped to leave room for the yes/no status.
            // Clicking it flips the value through put and rebuilds.
            String status = tr(((Boolean) value(option)) ? "dashboard.yes" : "dashboard.no");
            button(option.field(), GUTTER, y, width, font.plainSubstrByWidth(label,
                    Math.max(20, width - font.width(status) - 20)) + "  " + status, () -> {
                        describe(option.field(), label, tr(option.help()));
                        put(option, !(Boolean) value(option));
                        initGui();
                    });
        } else {
            // Field takes a third of the row, clamped to 62..100. For width 244 it is 81.
            int fieldWidth = Math.min(FIELD_WIDTH, Math.max(62, width / 3));
            button(option.field() + ".label", GUTTER, y, width - fieldWidth - LABEL_GAP, label,
                    () -> describe(option.field(), label, tr(option.help())));
            var input = new GuiTextFieldGeneric(leftRight - GUTTER - fieldWidth, y + 2, fieldWidth, 16, font);
            input.setMaxLengthWrapper(option.kind() == Kind.TEXT ? 100 : 18);
            // Draft text wins over the stored value. COLOR values show as eight hex digits, for
            // example 0xFFFF0000 as "FFFF0000".
            input.setValueWrapper(drafts.getOrDefault(option.field(), option.kind() == Kind.COLOR
                    ? String.format("%08X", (int) value(option)) : value(option).toString()));
            inputs.put(option.field(), input);
            // Each edit records the draft and applies it only when valid; rejected text leaves the
            // stored value unchanged.
            addTextField(input, field -> {
                describe(option.field(), label, tr(option.help()));
                drafts.put(option.field(), field.getValueWrapper());
                boolean valid = update(option, field.getValueWrapper());
                if (valid)
                    invalidFields.remove(option.field());
                else
                    invalidFields.add(option.field());
                invalidInput = !invalidFields.isEmpty();
                // No rebuild happens here, so the Done and cleanup buttons are updated in place.
                // Either may be absent from the current layout.
                var done = controls.get("done");
                if (done != null)
                    done.setEnabled(!invalidInput);
                var cleanup = controls.get("storage.cleanup");
                if (cleanup != null)
                    cleanup.setEnabled(!invalidFields.contains("cleanupHours"));
                return valid;
            });
        }
    }

    /**
     * Parses and range-checks the text and writes it through put only on success. Any
     * NumberFormatException yields false.
     */
    private boolean update(Option option, String text) {
        try {
            return switch (option.kind()) {
                case INT -> {
                    // INT is parsed as a long, so "3000000000" parses and then fails the 200_000
                    // bound instead of overflowing. Text beyond the long range throws and returns
                    // false.
                    long value = Long.parseLong(text);
                    if (value < option.min() || value > option.max())
                        yield false;
                    put(option, (int) value);
                    yield true;
                }
                case LONG -> {
                    long value = Long.parseLong(text);
                    if (value < option.min() || value > option.max())
                        yield false;
                    put(option, value);
                    yield true;
                }
                case TEXT -> {
                    // Blank text or text longer than max is rejected; min is not checked.
                    if (text.isBlank() || text.length() > option.max())
                        yield false;
                    put(option, text);
                    yield true;
                }
                case COLOR -> {
                    // Exactly eight hex digits are required. The long parse is narrowed to int, so
                    // "FF000000" (4278190080) is stored as -16777216.
                    if (!text.matches("[0-9a-fA-F]{8}"))
                        yield false;
                    put(option, (int) Long.parseLong(text, 16));
                    yield true;
                }
                // BOOL values never reach update, since they have no text field.
                default -> false;
            };
        } catch (NumberFormatException error) {
            return false;
        }
    }

    /**
     * id doubles as button id, region key and describe key. help is translated with cleanupHours
     * as its argument.
     */
    private record Action(String id, String label, String help, Runnable task) {
    }

    /**
     * Tab 1 gets the two preference actions, and any other tab gets the five data actions.
     */
    private List<Action> actions() {
        if (tab == 1)
            return List.of(
                    new Action("storages.reset_position", "storages.reset_position", "dashboard.position.help", () -> {
                        StorageSettings.INSTANCE.trackingPositions.clear();
                        // Along with the saved positions, the static arrange flag is turned off.
                        StorageSettings.arrangeTrackingButton = false;
                    }),
                    new Action("storage.placement", "storage.placement", "storage.placement.help", () -> {
                        var manager = DataManager.getSchematicPlacementManager();
                        // Enabled placements are sorted by hash id string to give a fixed cycling
                        // order.
                        List<SchematicPlacement> placements = manager.getAllSchematicsPlacements().stream()
                                .filter(SchematicPlacement::isEnabled).sorted(Comparator.comparing(p -> p.getHashId().toString()))
                                .toList();
                        if (!placements.isEmpty()) {
                            // Selects the next placement, wrapping: with 3 placements and index 2,
                            // (2 + 1) % 3 = 0. A selection outside the list gives index -1, so the
                            // first one is chosen.
                            int index = placements.indexOf(manager.getSelectedSchematicPlacement());
                            manager.setSelectedSchematicPlacement(placements.get((index + 1) % placements.size()));
                        }
                    }));
        return List.of(
                new Action("storage.cleanup", "storage.cleanup", "storage.cleanup.confirm", () -> {
                    // The age is read when clicked and shown in the confirmation message.
                    long age = StorageSettings.INSTANCE.cleanupHours;
                    confirm(Component.translatable("storage.cleanup.confirm", age), () -> {
                        SessionInventoryCache.removeOlderThan(age);
                        TrackedStorageStore.removeOlderThan(age);
                        ResourceAccounting.tick(mc);
                    });
                }),
                new Action("storage.clear.container", "storage.clear.container", "storage.clear.container.confirm", () -> confirm(
                        Component.translatable("storage.clear.container.confirm"), () -> {
                            // Removes only the containers this dashboard was opened for, then
                            // flushes the cache.
                            containerKeys.forEach(SessionInventoryCache::remove);
                            SessionInventoryCache.flush();
                        })),
                new Action("storage.clear.world", "storage.clear.world", "storage.clear.world.confirm", () -> confirm(
                        Component.translatable("storage.clear.world.confirm"), SessionInventoryCache::clearWorld)),
                new Action("storage.clear.all", "storage.clear.all", "storage.clear.all.confirm", () -> confirm(
                        Component.translatable("storage.clear.all.confirm"), SessionInventoryCache::clear)),
                new Action("storages.clear", "storages.clear", "storages.clear.confirm", () -> confirm(
                        Component.translatable("storages.clear.confirm"), () -> {
                            TrackedStorageStore.clear();
                            ResourceAccounting.tick(mc);
                        })));
    }

    private void confirm(Component message, Runnable action) {
        // Either answer returns to this same dashboard instance, so its tab, drafts and offsets
        // survive. The action runs only on yes.
        mc.setScreenAndShow(new ConfirmScreen(yes -> {
            if (yes)
                action.run();
            mc.setScreenAndShow(this);
        }, Component.translatable("storage.clear.confirm.title"), message));
    }

    private void initOptions() {
        // Options come first and actions after them in one combined index, so both scroll as one
        // list.
        var options = options().stream().filter(option -> matches(option.label(), option.help())).toList();
        var actions = actions().stream().filter(action -> matches(action.label(), action.help())).toList();
        optionCount = options.size() + actions.size();
        // For height 300: rows = (300 - 66) / 26 = 9. The offset is clamped so the last page stays
        // full: 13 items allow offsets 0..4.
        int rows = Math.max(1, (height - 66) / ROW);
        optionOffset = Math.clamp(optionOffset, 0, Math.max(0, optionCount - rows));
        int index = 0;
        for (var option : options) {
            // Only rows inside the window are built, at y = TOP + 4 + (index - optionOffset) *
            // ROW.
            if (index >= optionOffset && index < optionOffset + rows)
                option(option, TOP + 4 + (index - optionOffset) * ROW);
            index++;
        }
        for (var action : actions) {
            if (index >= optionOffset && index < optionOffset + rows) {
                int y = TOP + 4 + (index - optionOffset) * ROW;
                regions.add(new Region(action.id(), y, y + 24));
                var button = button(action.id(), GUTTER, y, leftRight - GUTTER * 2, tr(action.label()), () -> {
                    describe(action.id(), tr(action.label()), tr(action.help(), StorageSettings.INSTANCE.cleanupHours));
                    // Actions that open a confirmation have already replaced this screen, so only
                    // rebuild if it is still shown.
                    action.task().run();
                    if (mc.gui.screen() == this)
                        initGui();
                });
                // Cleanup uses the stored cleanupHours, and it stays disabled while that field
                // holds rejected text.
                if (action.id().equals("storage.cleanup"))
                    button.setEnabled(!invalidFields.contains("cleanupHours"));
            }
            index++;
        }
        button("scroll.up", GUTTER, height - CONTROL_BOTTOM, ROW, "<", () -> {
            // Scroll buttons move a full page. Paging down stops at the last full page.
            optionOffset = Math.max(0, optionOffset - rows);
            initGui();
        });
        button("scroll.down", GUTTER + ROW + LABEL_GAP, height - CONTROL_BOTTOM, ROW, ">", () -> {
            optionOffset = Math.min(Math.max(0, optionCount - rows), optionOffset + rows);
            initGui();
        });
    }

    private void reset() {
        // A selected rail toggle resets only that toggle, to the value of a freshly constructed
        // StorageSettings.
        if (selected.equals("recording") || selected.equals("overlay")) {
            StorageSettings defaults = new StorageSettings();
            if (selected.equals("recording")) {
                StorageSettings.INSTANCE.recording = defaults.recording;
                ContainerRecorder.recordingChanged();
            } else
                StorageSettings.INSTANCE.overlay = defaults.overlay;
            initGui();
            return;
        }
        var defaults = new StorageSettings();
        List<Option> options = options();
        var selectedOption = options.stream().filter(option -> option.field().equals(selected)).findFirst();
        // Resets the selected option of the current tab, or every option of the tab when the
        // selection is an action or nothing. The drafts and invalid marks of the reset fields are
        // dropped.
        for (var option : selectedOption.isPresent() ? List.of(selectedOption.get()) : options) {
            try {
                put(option, StorageSettings.class.getField(option.field()).get(defaults));
                drafts.remove(option.field());
                invalidFields.remove(option.field());
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException(error);
            }
        }
        // Fields on the other options tab may still be invalid, so the flag is recomputed rather
        // than cleared.
        invalidInput = !invalidFields.isEmpty();
        initGui();
    }

    private void commit() {
        // Changes are already live, so committing only saves them and leaves.
        if (invalidInput)
            return;
        StorageSettings.save();
        cancelDrag();
        mc.setScreenAndShow(previous);
    }

    private void cancel() {
        boolean recording = StorageSettings.INSTANCE.recording;
        // A fresh copy is installed, which leaves the snapshot itself untouched.
        StorageSettings.INSTANCE = copy(before);
        // The recorder is notified only when the restored recording flag differs from the live
        // one.
        if (recording != StorageSettings.INSTANCE.recording)
            ContainerRecorder.recordingChanged();
        ResourceAccounting.tick(mc);
        // Saving writes the restored values, so the file matches what is now in memory.
        StorageSettings.save();
        cancelDrag();
        mc.setScreenAndShow(previous);
    }

    @Override
    public final void onClose() {
        // Closing by any route discards the edits.
        cancel();
    }

    @Override
    public boolean onKeyTyped(KeyEvent event) {
        // Escape is caught before GuiBase sees it and routed to cancel.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            cancel();
            return true;
        }
        return super.onKeyTyped(event);
    }

    /**
     * Empty, so no screen title is drawn.
     */
    @Override
    protected final void drawTitle(GuiContext context, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    protected final void drawScreenBackground(GuiContext context, int mouseX, int mouseY) {
        super.drawScreenBackground(context, mouseX, mouseY);
        // Left panel, rail, and a thin divider just left of the rail.
        context.fill(GUTTER / 2, TOP, leftRight, height - BOTTOM, 0x90202020);
        context.fill(railX, TOP, width - BOTTOM, height - BOTTOM, 0xB0181818);
        context.fill(railX - 4, TOP, railX - 2, height - BOTTOM, 0xFF777777);
        // Off the storage tab, the row whose key matches the described item is highlighted.
        if (tab == STORAGES)
            drawStorageBackground(context, mouseX, mouseY);
        else
            for (var region : regions)
                if (region.key().equals(selected))
                    context.fill(GUTTER - 2, region.top() - 1, leftRight - GUTTER + 2, region.bottom(), 0x705599FF);
    }

    @Override
    protected final void drawContents(GuiContext context, int mouseX, int mouseY, float partialTicks) {
        if (tab == STORAGES)
            drawStorages(context, mouseX, mouseY, partialTicks);
        else if (optionCount == 0)
            context.text(font, tr("dashboard.empty"), GUTTER + 2, TOP + 10, 0xFFBBBBBB);
        // The rail shows at most two wrapped title lines and then the help text, scrolled by
        // infoOffset. With no selection, a default title and hint for the tab are used.
        String title = infoTitle.isBlank() ? tr("dashboard.info.title") : infoTitle;
        String help = infoBody.isBlank() ? tr(tab == STORAGES ? "dashboard.info.storage" : "dashboard.info.setting")
                : infoBody;
        if (invalidInput)
            help = tr("dashboard.invalid") + "\n\n" + help;
        int innerWidth = railWidth - GUTTER * 2;
        var titleLines = font.split(Component.literal(title), innerWidth);
        int y = tab == STORAGES ? 62 : TOP + 8;
        // The help text ends 100 px above the control area: at height 300 the limit is 168.
        int limit = height - CONTROL_BOTTOM - LABEL_GAP - 100;
        for (int lineIndex = 0; lineIndex < Math.min(2, titleLines.size()) && y + 10 <= limit; lineIndex++, y += 11)
            context.text(font, titleLines.get(lineIndex), railX + GUTTER, y, 0xFFFFFFFF);
        y += 5;
        int infoTop = y;
        var lines = font.split(Component.literal(help), innerWidth);
        int visible = Math.max(0, (limit - y) / 11);
        // The scroll handler only floors infoOffset at 0, so the upper clamp happens here.
        infoOffset = Math.clamp(infoOffset, 0, Math.max(0, lines.size() - Math.max(1, visible)));
        for (int lineIndex = infoOffset; lineIndex < lines.size() && y + 10 <= limit; lineIndex++, y += 11)
            context.text(font, lines.get(lineIndex), railX + GUTTER, y, 0xFFBBBBBB);
        // Scrollbar appears only when lines overflow. With 20 lines, 8 visible and an 88 px track,
        // the thumb is 35 px, and offset 6 puts it 53 * 6 / 12 = 26 px down.
        if (visible > 0 && lines.size() > visible) {
            int track = limit - infoTop;
            int thumb = Math.max(6, track * visible / lines.size());
            int thumbY = infoTop + (track - thumb) * infoOffset / (lines.size() - visible);
            context.fill(width - GUTTER - 2, infoTop, width - GUTTER, limit, 0xFF444444);
            context.fill(width - GUTTER - 2, thumbY, width - GUTTER, thumbY + thumb, 0xFFBBBBBB);
        }
        // Match count is drawn just right of the two scroll buttons, which end at x 64.
        if (tab != STORAGES)
            context.text(font, tr("dashboard.list.count", optionCount), GUTTER + 64, height - CONTROL_BOTTOM + 6,
                    0xFFAAAAAA);
    }

    @Override
    public final boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // On the storage tab the hook gets the click first and may consume it.
        if (tab == STORAGES && storageClick(event, doubleClick))
            return true;
        // A click on a row in the left panel describes its option or action. The click still goes
        // on to super, so the row's button or field also receives it.
        if (tab != STORAGES && event.x() < leftRight)
            for (var region : regions)
                if (event.y() >= region.top() && event.y() < region.bottom()) {
                    for (var option : options())
                        if (option.field().equals(region.key()))
                            describe(option.field(), tr(option.label()), tr(option.help()));
                    for (var action : actions())
                        if (action.id().equals(region.key()))
                            describe(action.id(), tr(action.label()), tr(action.help(),
                                    StorageSettings.INSTANCE.cleanupHours));
                }
        return super.onMouseClicked(event, doubleClick);
    }

    @Override
    public final boolean onMouseDragged(MouseButtonEvent event, double dx, double dy) {
        // On the storage tab the drag hook goes first; super handles anything it leaves.
        return tab == STORAGES && storageDrag(event, dx, dy) || super.onMouseDragged(event, dx, dy);
    }

    @Override
    public final boolean onMouseReleased(MouseButtonEvent event) {
        return tab == STORAGES && storageRelease(event) || super.onMouseReleased(event);
    }

    @Override
    public final boolean onMouseScrolled(double mouseX, double mouseY, double x, double y) {
        // Scrolling over the rail's upper part moves the help text on every tab; the cut-off at
        // height - 128 keeps the search field and buttons out. Wheel down (negative y) advances
        // two lines.
        if (y != 0 && mouseX >= railX && mouseY >= TOP + 4 && mouseY < height - 128) {
            infoOffset = Math.max(0, infoOffset + (y < 0 ? SCROLL : -SCROLL));
            return true;
        }
        if (tab == STORAGES && storageScroll(mouseX, mouseY, y))
            return true;
        // Over the option list each notch moves one row. initOptions clamps the upper end during
        // the rebuild.
        if (tab != STORAGES && mouseX < leftRight && mouseY >= TOP + 2 && y != 0) {
            optionOffset = Math.max(0, optionOffset + (y < 0 ? 1 : -1));
            initGui();
            return true;
        }
        return super.onMouseScrolled(mouseX, mouseY, x, y);
    }

    @Override
    public final void tick() {
        super.tick();
        // Applies the deferred search refresh and asks the rebuild to refocus the search field.
        if (pendingRefresh) {
            pendingRefresh = false;
            focusSearch = true;
            initGui();
        }
        if (tab == STORAGES)
            storageTick();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
