/*
 * A malilib screen that shows the materials held by a StorageMaterialList as a searchable table
 * sorted by one column, with required, missing, confirmed and extra counts for each item. initGui
 * refreshes the model, lays out the action buttons, the search field and five column headers, and
 * then calls filter to build the row list; drawContents pages through that list, using the
 * scrollbar value as the first row index. The query, sort column and missing-only flag are fields,
 * so they survive each initGui rebuild. In raw offline mode, a list of OfflineRow entries keyed by
 * id replaces the item rows, and only the name and required columns carry values.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.GuiScrollBar;
import fi.dy.masa.malilib.gui.GuiTextFieldGeneric;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class StorageMaterialScreen extends GuiBase {
    private final Screen parent; private final StorageMaterialList model;
    /**
     * sort is the header index 0 to 4: 0 orders by name, and the other indexes order by a count
     * column in descending order.
     */
    private String query = ""; private int sort = 0; private boolean missingOnly;
    /**
     * tableY is the y of the header row. initGui sets it after placing the search field, and
     * headerY, perPage and the row positions all derive from it.
     */
    private final GuiScrollBar scrollbar = new GuiScrollBar(); private int tableY;
    private final List<ButtonGeneric> headers = new ArrayList<>();
    private List<StorageMaterialList.Row> visible = List.of();
    private List<StorageMaterialList.OfflineRow> offline = List.of();
    public StorageMaterialScreen(Screen parentScreen, StorageMaterialList materials) { this.parent = parentScreen; this.model = materials; setParent(parentScreen); this.title = Component.translatable("storage.tab").getString(); this.useTitleHierarchy = false; }

    private int headerY() { return tableY; }
    /**
     * Rows are 22 px tall, and 58 px are reserved for the header row and the bottom button. For
     * example, height 300 and tableY 70 give (300 - 70 - 58) / 22 = 7 rows, and the result is
     * never below 1.
     */
    private int perPage() { return Math.max(1, (height - headerY() - 58) / 22); }
    /**
     * Each of the four numeric columns gets a quarter of the width left after 200 px, clamped to
     * 44 to 70. Width 480 gives 70, and width 300 gives 25, which is raised to 44.
     */
    private int colWidth() { return Math.clamp((width - 200) / 4, 44, 70); }
    /**
     * The item column takes what remains after the four numeric columns and a 28 px margin, kept
     * within 90 to 180. For example, width 480 gives 480 - 280 - 28 = 172.
     */
    private int itemWidth() { return Math.max(90, Math.min(180, width - colWidth() * 4 - 28)); }
    /**
     * Counts whichever list drawContents reads in the current mode.
     */
    private int rowCount() { return model.rawOffline ? offline.size() : visible.size(); }

    /**
     * Rebuilds the row list for the current mode, matching the query case-insensitively, and then
     * sets the scrollbar maximum from the new row count.
     */
    private void filter() {
        if (model.rawOffline) {
            // Offline rows match on id. Only sort 1 (expected, descending) changes their order,
            // and every other index falls back to sorting by id.
            offline = model.offlineRows.stream()
                    .filter(row -> row.id().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))
                    .sorted(sort == 1 ? Comparator.comparingLong(StorageMaterialList.OfflineRow::expected).reversed()
                            : Comparator.comparing(StorageMaterialList.OfflineRow::id)).toList();
            scrollbar.setMaxValue(Math.max(0, rowCount() - perPage())); return;
        }
        // Numeric columns sort from largest to smallest, and any other index sorts by display
        // name.
        Comparator<StorageMaterialList.Row> order = switch (sort) {
            case 1 -> Comparator.comparingLong(StorageMaterialList.Row::expected).reversed();
            case 2 -> Comparator.comparingLong(StorageMaterialList.Row::missing).reversed();
            case 3 -> Comparator.comparingLong(StorageMaterialList.Row::actual).reversed();
            case 4 -> Comparator.comparingLong(StorageMaterialList.Row::extra).reversed();
            default -> Comparator.comparing(row -> row.key().stack().getHoverName().getString());
        };
        // With missingOnly set, rows whose missing count is 0 or less are dropped. Ties in the
        // chosen order are broken by the key's hash code.
        visible = model.rows.stream()
                .filter(row -> row.key().stack().getHoverName().getString().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))
                .filter(row -> !missingOnly || row.missing() > 0)
                .sorted(order.thenComparingInt(row -> row.key().hashCode())).toList();
        // The maximum is the number of rows that do not fit on one page. For example, 20 rows with
        // 7 per page gives 13, so the scrollbar value is the index of the first shown row.
        scrollbar.setMaxValue(Math.max(0, rowCount() - perPage()));
    }

    /**
     * Creates a 20 px tall button labelled from a translation key, and its action runs on any
     * mouse button.
     */
    private ButtonGeneric button(int x, int y, int w, String key, Runnable action) { ButtonGeneric b = new ButtonGeneric(x, y, w, 20, Component.translatable(key).getString()); addButton(b, (btn, m) -> action.run()); return b; }

    /**
     * Rebuilds every widget. The model is refreshed first so that the bound and rawOffline flags
     * used to enable buttons are current.
     */
    @Override public void initGui() {
        super.initGui(); headers.clear(); model.refresh();
        int x = 12, y = 24;
        // The second key includes missingOnly, so the filter button's label comes from
        // storage.filter.true or storage.filter.false, and toggling it needs a full rebuild.
        String[] actions = {"storage.refresh", "storage.filter." + missingOnly};
        for (int i = 0; i < actions.length; i++) {
            int w = font.width(Component.translatable(actions[i])) + 10;
            // A button that would cross the 12 px right margin wraps to a new row 22 px lower.
            if (x + w > width - 12) { x = 12; y += 22; }
            // idx is copied because the lambda cannot capture the loop variable. Refresh only
            // refilters, while the filter toggle resets the scroll and rebuilds the widgets so the
            // label changes.
            int idx = i; ButtonGeneric b = button(x, y, w, actions[i], () -> { if (idx == 0) { model.refresh(); filter(); } else { missingOnly = !missingOnly; scrollbar.setValue(0); initGui(); } });
            // The missing-only filter is enabled only when the model is bound and not in raw
            // offline mode.
            if (idx == 1) b.setEnabled(model.bound && !model.rawOffline);
            x += w + 2;
        }
        // The search field stays on the button row if at least 180 px remain, and otherwise moves
        // to a new row at the left margin.
        int fieldY = y, fieldX = x + 6; if (width - fieldX < 180) { fieldX = 12; fieldY += 22; }
        // The field is preloaded with the current query, so a rebuild keeps the typed text.
        GuiTextFieldGeneric field = new GuiTextFieldGeneric(fieldX, fieldY + 2, width - fieldX - 12, 16, font); field.setHint(Component.translatable("storage.search")); field.setValueWrapper(query);
        // Each edit resets the scroll to the top before refiltering, so an old offset cannot point
        // past a shorter list.
        addTextField(field, tf -> { query = tf.getValueWrapper(); scrollbar.setValue(0); filter(); return true; });
        // tableY must be set before filter, because perPage, and with it the scrollbar maximum,
        // depends on it.
        tableY = fieldY + 24; filter();
        for (int i = 0; i < 5; i++) {
            // Header 0 spans the item column from x 12. Header i starts at itemWidth + (i - 1) *
            // colWidth, matching the value positions in drawContents; with iw 172 and cw 70,
            // header 3 sits at x 312.
            int idx = i; ColumnButton b = new ColumnButton(i == 0 ? 12 : itemWidth() + (i - 1) * colWidth(), tableY, i == 0 ? itemWidth() - 14 : colWidth() - 2);
            addButton(b, (btn, m) -> { sort = idx; scrollbar.setValue(0); filter(); updateHeaders(); }); headers.add(b);
            // The missing, confirmed and extra headers are disabled whenever those columns show
            // only dashes.
            if (i >= 2 && (!model.bound || model.rawOffline)) b.setEnabled(false);
        }
        updateHeaders();
        // The back button's width fits its label plus 14 px, and it is placed in the bottom-right
        // corner.
        int back = font.width(Component.translatable("storage.building")) + 14;
        button(width - back - 12, height - 30, back, "storage.building", this::onClose);
    }

    /**
     * Labels are made bold with a § format code, and the sorted column gets a down marker. Header
     * i is labelled with columns[i], so the list must keep its column order.
     */
    private void updateHeaders() {
        String[] columns = {"storage.item.short", "storage.required", "storage.header.missing", "storage.confirmed", "storage.extra"};
        for (int i = 0; i < headers.size(); i++) headers.get(i).setDisplayString("§l" + Component.translatable(columns[i]).getString() + (sort == i ? " ▾" : ""));
    }

    @Override protected void drawContents(GuiContext g, int mx, int my, float pt) {
        // The visible track spans the header plus one page, while the content height spans the
        // header plus every row.
        int cw = colWidth(), iw = itemWidth(); scrollbar.render(g, mx, my, pt, width - 17, headerY(), 7, 22 + perPage() * 22, rowCount() * 22 + 22);
        int start = scrollbar.getValue();
        // The loop stops at the end of the page or the end of the list, so the last page can be
        // partial.
        for (int i = 0; i < perPage() && start + i < rowCount(); i++) {
            int y = headerY() + 23 + i * 22;
            if (model.rawOffline) {
                StorageMaterialList.OfflineRow row = offline.get(start + i);
                // The hovered row is lighter, and other rows alternate in shade by their position
                // on the page.
                g.fill(10, y - 1, width - 20, y + 21, my >= y && my < y + 22 ? 0xA0707070 : i % 2 == 0 ? 0xA0303030 : 0xA0101010);
                g.text(font, font.plainSubstrByWidth(row.id(), iw - 14), 8, y + 7, 0xFFFFFFFF); g.text(font, Long.toString(row.expected()), iw + 3, y + 7, -1);
                for (int c = 1; c < 4; c++) g.text(font, "—", iw + c * cw, y + 7, 0xFF999999);
                // Hovering the id shows the raw identity tag as text, wrapped to at least 100 px.
                if (mx < iw && my >= y && my < y + 20) { CompoundTag raw = row.key().identity(); List<FormattedCharSequence> lines = new ArrayList<>(); for (FormattedCharSequence c : font.split(Component.literal(raw.toString()), Math.max(100, width - 40))) lines.add(c); g.setTooltipForNextFrame(lines, mx, my); }
                continue;
            }
            StorageMaterialList.Row row = visible.get(start + i); ItemStack stack = row.key().stack();
            g.fill(10, y - 1, width - 20, y + 21, my >= y && my < y + 22 ? 0xA0707070 : i % 2 == 0 ? 0xA0303030 : 0xA0101010);
            g.fill(12, y + 2, 28, y + 18, 0x20FFFFFF); g.item(stack, 12, y + 2); g.text(font, font.plainSubstrByWidth(stack.getHoverName().getString(), iw - 28), 32, y + 7, 0xFFFFFFFF);
            // ≥ marks counts that are lower bounds because some amounts are unknown; the required
            // column is marked only by expectedUnknown.
            String prefix = model.actualUnknown > 0 || model.expectedUnknown > 0 ? "≥" : "";
            // When the model is unbound, the three comparison columns show dashes.
            String[] values = {(model.expectedUnknown > 0 ? "≥" : "") + row.expected(), model.bound ? prefix + row.missing() : "—", model.bound ? prefix + row.actual() : "—", model.bound ? prefix + row.extra() : "—"};
            // Missing is red when above 0 and green otherwise, a positive extra count is pink, and
            // every other value is white.
            for (int c = 0; c < 4; c++) g.text(font, values[c], iw + c * cw + 3, y + 7, c == 1 ? (row.missing() > 0 ? 0xFFFF5555 : 0xFF55FF55) : c == 3 && row.extra() > 0 ? 0xFFFF77BB : -1);
            if (mx >= 8 && mx < iw && my >= y && my < y + 20) g.setTooltipForNextFrame(font, stack, mx, my);
        }
    }

    @Override public boolean onMouseScrolled(double x, double y, double h, double v) {
        // The wheel scrolls three rows per notch over the table area, and scrolling up lowers the
        // value. Other positions pass the event to the base class.
        if (y >= headerY() && y < height - 36) { scrollbar.offsetValue(-(int) v * 3); return true; } return super.onMouseScrolled(x, y, h, v);
    }
    /**
     * A left click starts dragging the scrollbar only when it is under the cursor and there is
     * something to scroll.
     */
    @Override public boolean onMouseClicked(MouseButtonEvent click, boolean doubled) { if (click.button() == 0 && scrollbar.getMaxValue() > 0 && scrollbar.wasMouseOver()) { scrollbar.setIsDragging(true); return true; } return super.onMouseClicked(click, doubled); }
    @Override public boolean onMouseReleased(MouseButtonEvent click) { scrollbar.setIsDragging(false); return super.onMouseReleased(click); }
    @Override public void onClose() { minecraft.setScreenAndShow(parent); }
    @Override public boolean isPauseScreen() { return false; }

    /** Плоская кнопка заголовка столбца для сортировки таблицы. */
    private static final class ColumnButton extends ButtonGeneric {
        /**
         * Starts with an empty label, which updateHeaders fills in.
         */
        ColumnButton(int x, int y, int w) { super(x, y, w, 20, ""); }
        @Override public void render(GuiContext g, int mx, int my, boolean selected) {
            // The header is drawn flat, with a lighter fill only when it is hovered and enabled.
            this.hovered = isMouseOver(mx, my); int bg = hovered && enabled ? 0xA0404040 : 0xA0101010; g.fill(x, y, x + width, y + height, bg);
            int border = hovered && enabled ? 0xFFAAAAAA : 0xFF555555; g.fill(x, y, x + width, y + 1, border); g.fill(x, y + height - 1, x + width, y + height, border); g.fill(x, y, x + 1, y + height, border); g.fill(x + width - 1, y, x + width, y + height, border);
            // Labels wider than width - 8 are cut to width - 14 and end with an ellipsis, and
            // disabled headers are drawn grey.
            String label = displayString; if (textRenderer.width(label) > width - 8) label = textRenderer.plainSubstrByWidth(label, width - 14) + "…"; g.text(textRenderer, label, x + 4, y + 6, enabled ? 0xFFFFFFFF : 0xFFAAAAAA, false);
        }
    }
}
