/*
 * Counts the items the player can use for Litematica material lists: the live inventory,
 * optionally the ender chest cache, and tracked storages from TrackedStorageStore, split by group.
 * tick runs with the client. It rebuilds the tracked totals only when the store revision, the
 * server-and-player context or the registry access changes. It recounts the inventory only when a
 * slot differs from its saved copy. Each change that can alter counts increments generation, which
 * the cached per-list views compare to decide when to rebuild. Queries read the shared static maps
 * and add storage counts only in combined mode.
 */
package dev.braralix.litematicainventories;

import dev.braralix.litematicainventories.mixin.ResourceMaterialListAccess;

import fi.dy.masa.litematica.config.Configs;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListSorter;
import fi.dy.masa.litematica.materials.MaterialListUtils;
import fi.dy.masa.malilib.registry.Registry;
import fi.dy.masa.malilib.util.data.ItemType;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.slf4j.LoggerFactory;

public final class ResourceAccounting {
    /**
     * Totals over all current tracked storages. grouped and personalGroups split the same counts
     * by group name, and personalItems sums only the personal entries.
     */
    private static final Map<ItemType, Long> tracked = new HashMap<>();
    /**
     * These maps are replaced, never mutated. inventory is player plus ender counts, playerItems
     * is the player part and nativeEnderItems is the ender cache part.
     */
    private static Map<ItemType, Long> inventory = Map.of(), playerItems = Map.of(), nativeEnderItems = Map.of();
    private static final Map<String, Map<ItemType, Long>> grouped = new HashMap<>(), personalGroups = new HashMap<>();
    private static final Map<ItemType, Long> personalItems = new HashMap<>();
    private static Object inventoryOwner, lastEnderCache;
    private static List<ItemStack> inventorySnapshot = List.of();
    private static boolean lastUseEnder, lastCombined;
    /**
     * Cached HUD rows and progress for one list. It stays valid while generation, the list
     * revision, the group selection and the source list instance are all unchanged.
     */
    private record View(long generation, long revision, String selection, List<MaterialListEntry> source, List<MaterialListEntry> hud, Progress progress) {}
    /**
     * Weak keys let a discarded material list drop its cached view.
     */
    private static final Map<MaterialListBase, View> views = new WeakHashMap<>();
    /**
     * Pairs the counts with the exact entry instance they were decoded from.
     */
    private record Counted(TrackedStorageStore.Entry entry, Object2IntOpenHashMap<ItemType> counts) {}
    private static final Map<TrackedStorageStore.Key, Counted> decoded = new HashMap<>();

    /**
     * Incremented whenever counts or the display mode may have changed; views compare it to detect
     * that they are stale.
     */
    private static long generation;
    public static long generation() { return generation; }
    /**
     * Reset together with context. The context key always contains a '|', so the next tick in a
     * world rebuilds whatever the revision is.
     */
    private static long ledgerRevision = -1L;
    private static String context = "", currentServer = "";
    private static Object registries;
    private static boolean ownEnder;

    /**
     * Storage counts join the totals only when resource tracking and including tracked resources
     * are both enabled.
     */
    public static boolean combined() { return StorageSettings.INSTANCE.resourceTracking && StorageSettings.INSTANCE.includeTrackedResources; }

    public static void tick(Minecraft client) {
        boolean mode = combined();
        // Switching the mode changes the displayed counts by itself, so cached views are
        // invalidated.
        if (mode != lastCombined) { lastCombined = mode; generation++; }
        // Without a world or player all state is dropped; generation moves only if tracked or
        // inventory counts existed.
        if (client.level == null || client.player == null) {
            if (!tracked.isEmpty() || !inventory.isEmpty()) generation++;
            tracked.clear();
            grouped.clear();
            personalGroups.clear();
            personalItems.clear();
            playerItems = Map.of();
            nativeEnderItems = Map.of();
            inventory = Map.of();
            decoded.clear();
            views.clear();
            ledgerRevision = -1L;
            inventoryOwner = null;
            inventorySnapshot = List.of();
            lastEnderCache = null;
            registries = null;
            context = "";
            currentServer = "";
            ownEnder = false;
            return;
        }
        currentServer = SessionContext.serverId(client);
        String key = currentServer + "|" + client.player.getUUID();
        long revision = TrackedStorageStore.revision();
        // Tracked totals are rebuilt from scratch when the store revision, the server or player,
        // or the registry access changed.
        if (revision != ledgerRevision || !context.equals(key) || registries != client.level.registryAccess()) {
            // Cached decodes are dropped only on a context or registry change; a revision change
            // alone reuses them for unchanged entries.
            if (!context.equals(key) || registries != client.level.registryAccess()) decoded.clear();
            context = key; registries = client.level.registryAccess();
            tracked.clear(); grouped.clear(); personalGroups.clear(); personalItems.clear(); ownEnder = false;
            var retained = new HashSet<TrackedStorageStore.Key>();
            String server = currentServer;
            String player = client.player.getUUID().toString();
            for (TrackedStorageStore.Entry e : TrackedStorageStore.snapshot()) {
                if (!TrackedStorageStore.current(e, server, player)) continue;
                try {
                    retained.add(e.key());
                    Counted old = decoded.get(e.key());
                    // Compared by identity, so an entry is decoded again only when the store holds
                    // a different Entry object for that key.
                    if (old == null || old.entry() != e) {
                        List<ItemStack> items = InventoryData.decode(e.data(), e.size(), client.level.registryAccess());
                        old = new Counted(e, MaterialListUtils.getInventoryItemCounts(new SimpleContainer(items.toArray(ItemStack[]::new))));
                        decoded.put(e.key(), old);
                    }
                    add(tracked, old.counts());
                    add(grouped.computeIfAbsent(e.group(), g -> new HashMap<>()), old.counts());
                    if (e.personal()) { add(personalItems, old.counts()); add(personalGroups.computeIfAbsent(e.group(), g -> new HashMap<>()), old.counts()); }
                    // Any personal entry sets ownEnder, which in combined mode turns off counting
                    // the native ender cache (see useEnder).
                    ownEnder |= e.personal();
                } catch (RuntimeException ex) { LoggerFactory.getLogger("StoragesPlus").error("Cannot count tracked inventory {} (excluded)", e.key(), ex); }
            }
            // Drops cached decodes for entries that are no longer current for this server and
            // player.
            decoded.keySet().retainAll(retained); ledgerRevision = revision; generation++;
        }

        Inventory source = client.player.getInventory();
        var tracker = Registry.ENTITY_DATA_REGISTRY.chestTracker();
        NbtInventory ender = tracker == null ? null : tracker.getEnderCache();
        // Native ender counts are used only when the config allows it and either no personal
        // storage is tracked or storages are not combined.
        boolean useEnder = (!ownEnder || !mode) && Configs.Generic.MATERIAL_LIST_COUNT_ENDER_CACHE.getBooleanValue();
        // A different Inventory instance or size forces a recount; otherwise each slot is compared
        // with the copy saved at the last recount.
        boolean changed = inventoryOwner != source || inventorySnapshot.size() != source.getContainerSize();
        for (int i = 0; !changed && i < inventorySnapshot.size(); i++) changed = !ItemStack.matches(inventorySnapshot.get(i), source.getItem(i));
        if (changed || lastEnderCache != ender || lastUseEnder != useEnder) {
            var playerCounts = new HashMap<ItemType, Long>();
            add(playerCounts, MaterialListUtils.getInventoryItemCounts(source));
            playerItems = playerCounts;
            var next = new HashMap<>(playerCounts);
            var enderCounts = new HashMap<ItemType, Long>();
            if (useEnder && ender != null) {
                // The ender cache is read as 27 slots, and a null container adds nothing.
                Container container = ender.toInventory(27);
                if (container != null) { var counts = MaterialListUtils.getInventoryItemCounts(container); add(next, counts); add(enderCounts, counts); }
            }
            nativeEnderItems = enderCounts;
            // generation moves only when the combined totals actually differ, so a recount with
            // the same result keeps the views cached.
            if (!inventory.equals(next)) { inventory = next; generation++; }
            if (changed) {
                var copy = new ArrayList<ItemStack>(source.getContainerSize());
                // Copies are kept because live ItemStacks change in place, which would make the
                // slot comparison always match.
                for (int i = 0; i < source.getContainerSize(); i++) copy.add(source.getItem(i).copy());
                inventorySnapshot = copy; inventoryOwner = source;
            }
            lastEnderCache = ender; lastUseEnder = useEnder;
        }
    }

    private static void add(Map<ItemType, Long> to, Object2IntOpenHashMap<ItemType> values) {
        // Widens each int count to long and adds it to any existing total for that item.
        values.object2IntEntrySet().forEach(e -> to.merge(e.getKey(), (long) e.getIntValue(), Long::sum));
    }

    /**
     * Every lookup here uses an ItemType key built with these flags. stored totals all tracked
     * storages and ignores the group selection.
     */
    public static long stored(ItemStack stack) { return tracked.getOrDefault(new ItemType(stack, true, false), 0L); }
    private static MaterialListBase activeList() { return DataManager.getMaterialList(); }
    private static Map<ItemType, Long> selected(Map<String, Map<ItemType, Long>> groups, Map<ItemType, Long> all, String selection) {
        // The value "*" selects every group; an unknown group name gives empty counts.
        return selection.equals("*") ? all : groups.getOrDefault(selection, Map.of());
    }

    public static long available(ItemStack stack) { return available(stack, activeList()); }
    public static long available(ItemStack stack, MaterialListBase list) {
        var key = new ItemType(stack, true, false);
        // For example, 10 items in the inventory and 30 in the selected group give 40 in combined
        // mode and 10 otherwise.
        return inventory.getOrDefault(key, 0L) + (combined() ? selected(grouped, tracked, StorageGroups.selection(currentServer, list)).getOrDefault(key, 0L) : 0L);
    }
    public static int displayed(MaterialListEntry entry) { return displayed(entry, activeList()); }
    /**
     * The long total is clamped to Integer.MAX_VALUE. Outside combined mode, Litematica's own
     * available count is used.
     */
    public static int displayed(MaterialListEntry entry, MaterialListBase list) { return combined() ? (int) Math.min(Integer.MAX_VALUE, available(entry.getStack(), list)) : entry.getCountAvailable(); }
    public static int displayWidthCount(MaterialListEntry row) {
        var key = new ItemType(row.getStack(), true, false);
        // Adds all tracked storages regardless of the group selection.
        return combined() ? (int) Math.min(Integer.MAX_VALUE, inventory.getOrDefault(key, 0L) + tracked.getOrDefault(key, 0L)) : row.getCountAvailable();
    }
    public record Breakdown(long inventory, long ender, long storages) { public long total() { return inventory + ender + storages; } }
    public static Breakdown breakdown(ItemStack stack, MaterialListBase list) {
        var key = new ItemType(stack, true, false);
        String selection = StorageGroups.selection(currentServer, list);
        long stored = combined() ? selected(grouped, tracked, selection).getOrDefault(key, 0L) : 0;
        long personal = combined() ? selected(personalGroups, personalItems, selection).getOrDefault(key, 0L) : 0;
        // Personal storage counts move from the storages figure to the ender figure. For example,
        // 50 stored with 20 of them personal gives ender = native + 20 and storages = 30, and the
        // max keeps storages from going negative.
        return new Breakdown(playerItems.getOrDefault(key, 0L), nativeEnderItems.getOrDefault(key, 0L) + personal, Math.max(0, stored - personal));
    }
    public static long required(MaterialListEntry entry, MaterialListBase list) {
        // With multiplier 1 the need is the list's missing count. Otherwise it is the total times
        // the multiplier, so 64 at multiplier 3 requires 192.
        return list.getMultiplier() == 1 ? Math.max(0, entry.getCountMissing()) : (long) entry.getCountTotal() * Math.max(1, list.getMultiplier());
    }
    public static int remaining(MaterialListEntry entry, MaterialListBase list) {
        // The need minus what is available, floored at 0 and clamped to int; for example, a need
        // of 192 with 200 available gives 0.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, required(entry, list) - available(entry.getStack(), list)));
    }
    private static View view(MaterialListBase list) {
        String selection = StorageGroups.selection(currentServer, list);
        long revision = ((ResourceListRevision) list).storages$revision();
        var source = list.getMaterialsAll();
        View cached = views.get(list);
        // The source list is compared by identity, so replacing the list's materials rebuilds the
        // view.
        if (cached != null && cached.generation() == generation && cached.revision() == revision && cached.source() == source && cached.selection().equals(selection)) return cached;
        var ignored = ((ResourceMaterialListAccess) list).storages$ignored();
        var rows = new ArrayList<MaterialListEntry>(); long required = 0, collected = 0;
        // Ignored rows count toward neither figure. Each row's collected amount is capped at its
        // need, so a surplus of one item cannot cover another. Only rows that are still short go
        // to the HUD.
        for (MaterialListEntry row : source) { if (ignored.contains(row)) continue; long need = required(row, list), have = Math.max(0, available(row.getStack(), list)); required += need; collected += Math.min(need, have); if (need > have) rows.add(row); }
        rows.sort(new MaterialListSorter(list));
        // A list that requires nothing counts as 100%. For example, 200 required and 150 collected
        // give 50 remaining and 75%.
        var progress = new Progress(required, collected, Math.max(0, required - collected), required == 0 ? 100 : 100.0 * collected / required);
        var result = new View(generation, revision, selection, source, rows, progress); views.put(list, result); return result;
    }
    public static List<MaterialListEntry> hudEntries(MaterialListBase list) { return view(list).hud(); }
    public record Progress(long required, long collected, long remaining, double percent) {}
    public static Progress progress(MaterialListBase list) { return view(list).progress(); }

    private ResourceAccounting() {}
}
