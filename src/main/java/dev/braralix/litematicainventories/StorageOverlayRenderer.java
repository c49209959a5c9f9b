/*
 * Draws schematic comparison hints on the slots of an open container: tinted slot backgrounds,
 * ghost items in empty slots whose expected item is missing, and tooltips. All state is static and
 * cached. Each public entry calls update, which resolves the expected contents again when the
 * active ContainerRecorder opening changes or after 500 ms, and rebuilds the actual items and
 * per-slot statuses once per player tick or when the menu's synchronized flag changes. Slots map
 * to logical indexes through the opening's adapter, and each half covers halfSize consecutive
 * indexes. reset clears every cache.
 */
package dev.braralix.litematicainventories;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class StorageOverlayRenderer {
    /**
     * refreshed is the millisecond timestamp of the last resolve.
     */
    private static ContainerRecorder.Opening opening; private static SchematicInventoryResolver.Resolution resolution; private static long refreshed;
    private static List<ItemStack> expected = List.of(), actual = List.of(); private static ComparisonEngine.Status[] statuses = new ComparisonEngine.Status[0];
    /**
     * preparedTick and preparedSync hold the inputs used to build the current statuses, and -1
     * forces a rebuild.
     */
    private static int preparedTick = -1; private static boolean preparedSync;
    /**
     * nested caches content comparisons by logical index. nestedPage is the tooltip page for
     * lastNestedSlot.
     */
    private static int nestedPage, lastNestedSlot = -1; private static final Map<Integer, NestedContents.Result> nested = new HashMap<>();
    public static void reset() { nestedPage = 0; lastNestedSlot = -1; nested.clear(); opening = null; resolution = null; expected = List.of(); actual = List.of(); statuses = new ComparisonEngine.Status[0]; preparedTick = -1; refreshed = 0; }

    private static void update() {
        ContainerRecorder.Opening current = ContainerRecorder.active(); long now = System.currentTimeMillis();
        // Re-resolve the schematic contents when the opened container changes or at most every 500 ms.
        boolean resolve = current != opening || now - refreshed >= 500L;
        if (resolve) {
            // The derived lists are cleared first, so an early return below leaves no stale data.
            opening = current; refreshed = now; expected = List.of(); actual = List.of(); statuses = new ComparisonEngine.Status[0];
            if (current == null) { resolution = null; return; }
            resolution = SchematicInventoryResolver.resolve(current);
            // Without a placement, expected stays empty and index returns -1 for every slot.
            if (resolution.placement() == null) return;
            List<ItemStack> expectedItems = new ArrayList<>();
            for (SchematicInventoryResolver.Expected half : resolution.halves()) {
                // Неизвестная или конфликтная половина заполняется пустыми
                // стаками, чтобы индексы слотов остальных половин не сдвигались.
                boolean safe = half != null && half.known() && !half.conflict();
                expectedItems.addAll(safe ? half.items() : Collections.nCopies(current.adapter.halfSize(), ItemStack.EMPTY));
            }
            expected = expectedItems;
        }
        if (current == null || resolution == null || resolution.placement() == null) return;
        // Uses tick 0 when there is no player.
        int tick = Minecraft.getInstance().player == null ? 0 : Minecraft.getInstance().player.tickCount;
        boolean sync = current.synchronizedMenu;
        // Statuses are rebuilt after any resolve, on a new tick, or when synchronisation changes,
        // and the nested cache is dropped with them.
        if (resolve || tick != preparedTick || sync != preparedSync) {
            preparedTick = tick; preparedSync = sync; nested.clear();
            actual = current.adapter.copyItems(); statuses = new ComparisonEngine.Status[expected.size()];
            for (int i = 0; i < statuses.length; i++) {
                // i / halfSize picks the half for a slot. For example, with halfSize 27, index 30
                // falls in half 1.
                SchematicInventoryResolver.Expected half = resolution.halves().get(i / current.adapter.halfSize());
                ComparisonEngine.Status status = ComparisonEngine.Status.UNKNOWN;
                // До серверной синхронизации слоты остаются UNKNOWN, чтобы не
                // показывать ложные ошибки по ещё не полученному содержимому.
                if (sync && half != null && half.known() && !half.conflict()) status = InventoryComparator.strict(expected.get(i), actual.get(i));
                statuses[i] = status;
            }
        }
    }
    /**
     * Indexes outside the status array count as UNKNOWN.
     */
    private static ComparisonEngine.Status status(int logical) { return logical < 0 || logical >= statuses.length ? ComparisonEngine.Status.UNKNOWN : statuses[logical]; }

    /**
     * Returns -1 when the overlay is off, there is no placement, or the slot lies outside the
     * expected list.
     */
    private static int index(Slot slot) {
        if (!StorageSettings.INSTANCE.overlay) return -1; update();
        if (opening == null || resolution == null || resolution.placement() == null) return -1;
        int logical = opening.adapter.logical(slot); return logical >= 0 && logical < expected.size() ? logical : -1;
    }

    public static void background(GuiGraphicsExtractor g, Slot slot) {
        int logical = index(slot); if (logical < 0) return;
        // MATCH and UNKNOWN give colour 0, so no fill is drawn, and UNDER and OVER share
        // countColor.
        StorageSettings config = StorageSettings.INSTANCE; int color = switch (status(logical)) {
            case MISSING -> config.missingColor; case UNDER, OVER -> config.countColor; case WRONG -> config.wrongColor; case EXTRA -> config.extraColor; default -> 0;
        };
        if (color != 0) g.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, color);
    }

    /** Рисует призрак ожидаемого предмета в пустом недостающем слоте, не
     * записывая его в контейнер. */
    public static void slot(GuiGraphicsExtractor g, Slot slot) {
        // A ghost is drawn only for an empty slot whose status is MISSING.
        int logical = index(slot); if (logical < 0 || !slot.getItem().isEmpty() || status(logical) != ComparisonEngine.Status.MISSING) return;
        ItemStack ghost = expected.get(logical); if (ghost.isEmpty()) return;
        // The flag is set only while the item is drawn, and finally clears it even if drawing
        // throws; the decorations are drawn after it is cleared.
        GhostItems.extracting = true;
        try { g.item(ghost, slot.x, slot.y); } finally { GhostItems.extracting = false; }
        g.itemDecorations(Minecraft.getInstance().font, ghost, slot.x, slot.y);
    }

    public static List<Component> tooltip(Slot slot) {
        if (!StorageSettings.INSTANCE.overlay) return List.of(); update();
        if (opening == null || resolution == null || resolution.placement() == null) return List.of();
        int logical = opening.adapter.logical(slot); if (logical < 0 || logical >= expected.size()) return List.of();
        SchematicInventoryResolver.Expected half = resolution.halves().get(logical / opening.adapter.halfSize());
        // A null half is reported as unknown, and a half in conflict is reported as a conflict.
        if (half == null || !half.known() || half.conflict()) return List.of(Component.translatable(half != null && half.conflict() ? "storage.status.conflict" : "storage.status.unknown"));
        // MATCH gives no tooltip, and UNKNOWN means the slot is waiting for server
        // synchronisation.
        ComparisonEngine.Status status = status(logical); if (status == ComparisonEngine.Status.MATCH) return List.of(); if (status == ComparisonEngine.Status.UNKNOWN) return List.of(Component.translatable("storage.status.sync"));
        ItemStack want = expected.get(logical), have = actual.get(logical); List<Component> lines = switch (status) {
            case MISSING, WRONG -> List.of(Component.translatable("storage.expected", want.getHoverName().getString(), want.getCount()));
            // Shows the expected count and the difference. For example, want 64 and have 40 is
            // UNDER, with 24 missing.
            case UNDER, OVER -> List.of(Component.translatable("storage.hover.count", want.getCount()), Component.translatable(status == ComparisonEngine.Status.UNDER ? "storage.hover.missing" : "storage.hover.extra", Math.abs(want.getCount() - have.getCount())));
            case EXTRA -> List.of(Component.translatable("storage.hover.extra", have.getCount()));
            default -> List.of();
        };
        List<Component> all = new ArrayList<>(lines); addNested(all, logical, want, have); return all;
    }

    /**
     * Shift plus the wheel pages through a long nested difference list, and the method returns
     * true only when it consumed the scroll.
     */
    public static boolean scrollNested(Slot slot, double amount) {
        if (!StorageSettings.INSTANCE.overlay || slot == null || amount == 0) return false;
        // Left or right shift.
        boolean shift = InputConstants.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
        if (!shift) return false;
        update(); if (opening == null) return false; int logical = opening.adapter.logical(slot);
        if (logical < 0 || logical >= expected.size() || logical >= actual.size()) return false;
        NestedContents.Result result = nested.computeIfAbsent(logical, ignored -> NestedContents.compare(expected.get(logical), actual.get(logical)));
        // Pages hold 8 entries, so a list of 8 or fewer has one page and the scroll is passed on.
        if (result.differences().size() <= 8) return false;
        if (lastNestedSlot != logical) { lastNestedSlot = logical; nestedPage = 0; }
        // Scrolling down moves to the next page, clamped to the last page; for example, 20
        // differences allow pages 0 to 2.
        nestedPage = Math.clamp(nestedPage + (amount < 0 ? 1 : -1), 0, (result.differences().size() - 1) / 8); return true;
    }

    private static void addNested(List<Component> lines, int logical, ItemStack want, ItemStack have) {
        // An empty expected item has no nested contents. Moving to another slot resets the page,
        // just as it does in scrollNested.
        if (want.isEmpty()) return; if (lastNestedSlot != logical) { lastNestedSlot = logical; nestedPage = 0; }
        NestedContents.Result result = nested.computeIfAbsent(logical, ignored -> NestedContents.compare(want, have));
        boolean shift = InputConstants.isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
        lines.addAll(result.tooltip(shift, nestedPage));
    }
}
