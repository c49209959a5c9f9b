/*
 * Holds the in-memory cache of recorded container snapshots keyed by server, dimension and
 * position, and keeps it in step with the on-disk store. The disk copy loads asynchronously; until
 * loadReady sees it finish, clears and removals are remembered in clearedAll, clearedWorlds and
 * removed so the loaded data cannot bring those entries back, and writes are held back. Changes
 * set dirty, tick performs debounced writes, flush and shutdown force them, and trim caps the size
 * by evicting the oldest observations. injectInto copies matching snapshots into a schematic's
 * block-entity data.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;
import fi.dy.masa.malilib.util.data.tag.util.DataTypeUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public final class SessionInventoryCache {
  private static final Map<CacheKey, ContainerSnapshot> CACHE = new HashMap<>();
  /**
   * Loading starts when the class initializes; the field is set to null once consumed, after which
   * loaded guards every access.
   */
  private static CompletableFuture<Map<CacheKey, ContainerSnapshot>> LOADING = PersistentInventoryStore.loadAsync();
  private static boolean loaded;
  private static boolean clearedAll;
  private static final Set<String> clearedWorlds = new HashSet<>();
  private static final Set<CacheKey> removed = new HashSet<>();
  private static boolean dirty;
  private static long nextWrite;

  /**
   * With wait false it returns until the future is done, so join cannot block; with wait true it
   * blocks up to 10 seconds. A failed or timed-out load still sets loaded, so the cache carries on
   * from memory alone.
   */
  private static void loadReady(boolean wait) {
    if (loaded || !wait && !LOADING.isDone()) return;
    try {
      var entries = wait ? LOADING.get(10, TimeUnit.SECONDS) : LOADING.join();
      // putIfAbsent lets snapshots recorded during loading win over disk copies; keys removed or
      // worlds cleared meanwhile are skipped, and a full clear skips everything.
      if (!clearedAll) entries.forEach((key, value) -> { if (!clearedWorlds.contains(key.server()) && !removed.contains(key)) CACHE.putIfAbsent(key, value); });
      loaded = true;
      if (trim()) dirty(false);
    } catch (Exception exception) {
      PersistentInventoryStore.error = "Cache load failed: " + exception.getMessage();
      loaded = true;
    } finally {
      // The pending sets are dropped in every case, since they only matter for the single merge of
      // the loaded data.
      LOADING = null;
      removed.clear();
      clearedWorlds.clear();
      clearedAll = false;
    }
  }

  private SessionInventoryCache() {}
  public static boolean isRecording() { return StorageSettings.INSTANCE.recording; }
  public static void toggleRecording() { StorageSettings.INSTANCE.recording = !StorageSettings.INSTANCE.recording; StorageSettings.save(); ContainerRecorder.recordingChanged(); showActionBar(isRecording() ? "litematicainventories.enabled" : "litematicainventories.disabled"); }
  public static void put(CacheKey key, ContainerSnapshot snapshot) { CACHE.put(key, snapshot); trim(); dirty(false); }
  /**
   * Returns whether anything was evicted. With maxEntries 100 and 103 entries, the three smallest
   * observedAt values go, so entries with observedAt 0 are evicted first.
   */
  private static boolean trim() {
    int excess = CACHE.size() - StorageSettings.INSTANCE.maxEntries;
    if (excess <= 0) return false;
    // Evict oldest first.
    Comparator<Map.Entry<CacheKey, ContainerSnapshot>> order = Comparator.comparingLong(e -> e.getValue().observedAt());
    // A single excess entry is found with a linear min scan instead of sorting the whole cache.
    if (excess == 1) CACHE.remove(CACHE.entrySet().stream().min(order).orElseThrow().getKey());
    else CACHE.entrySet().stream().sorted(order).limit(excess).map(Map.Entry::getKey).toList().forEach(CACHE::remove);
    return true;
  }
  /**
   * Before loading finishes, clearedAll stops disk entries from reappearing, and the write itself
   * waits until loading ends.
   */
  public static void clear() { if (!loaded) clearedAll = true; CACHE.clear(); dirty(true); showActionBar("litematicainventories.cleared"); }
  /**
   * Before loading finishes only the flag is kept. Afterwards an immediate write encodes the whole
   * cache at once, while a deferred one sets a deadline 750 ms out that later changes do not push
   * back.
   */
  private static void dirty(boolean immediate) { dirty = true; if (!loaded) return; if (immediate) { PersistentInventoryStore.schedule(PersistentInventoryStore.encode(CACHE), true); dirty = false; } else if (nextWrite == 0) nextWrite = System.currentTimeMillis() + 750; }
  /**
   * A reported write failure re-marks the cache dirty and retries after 1 second; a due write
   * resets nextWrite so the next change opens a fresh 750 ms window.
   */
  public static void tick() { loadReady(false); if (PersistentInventoryStore.takeWriteFailure()) { dirty = true; nextWrite = System.currentTimeMillis() + 1_000; } if (dirty && loaded && System.currentTimeMillis() >= nextWrite) { nextWrite = 0; dirty(true); } }
  public static void flush() { loadReady(false); if (dirty) dirty(true); }
  /**
   * Waits for loading so loaded is set and the pending write is not held back, then blocks until
   * queued writes finish.
   */
  public static void shutdown() { loadReady(true); if (dirty || PersistentInventoryStore.takeWriteFailure()) dirty(true); PersistentInventoryStore.awaitWrites(); }

  /**
   * Returns an immutable copy, so callers can iterate while the cache changes.
   */
  public static Map<CacheKey, ContainerSnapshot> snapshot() { loadReady(false); return Map.copyOf(CACHE); }
  /**
   * A snapshot is dropped only when its chunk is loaded in the current server and dimension and
   * the live block no longer matches the recorded state; otherwise it is returned unchecked.
   */
  public static ContainerSnapshot get(CacheKey key) { loadReady(false); ContainerSnapshot snapshot = CACHE.get(key); var client = Minecraft.getInstance(); if (snapshot != null && client.level != null && ClientChunks.loaded(client.level, key.pos()) && key.server().equals(SessionContext.serverId(client)) && key.dimension().equals(SessionContext.dimensionId(client)) && !ContainerMenuAdapter.matchesSnapshotState(snapshot.state(), client.level.getBlockState(key.pos()))) { remove(key); return null; } return snapshot; }
  /**
   * Before loading, the key is remembered and the cache marked dirty even if it is absent in
   * memory, since the disk copy may still hold it.
   */
  public static void remove(CacheKey key) { if (!loaded) removed.add(key); if (CACHE.remove(key) != null || !loaded) dirty(false); }

  /**
   * Clears entries for the current server ID, which includes the profile namespace, and writes at
   * once.
   */
  public static void clearWorld() { var client = Minecraft.getInstance(); String world = SessionContext.serverId(client); if (!loaded) clearedWorlds.add(world); CACHE.keySet().removeIf(key -> key.server().equals(world)); dirty(true); }

  /**
   * Removes every half of the open container, so both halves of a double chest go together.
   */
  public static void clearContainer() { var opening = ContainerRecorder.active(); if (opening != null) for (BlockPos pos : opening.adapter.halves()) remove(new CacheKey(opening.server, opening.dimension, pos)); }
  /**
   * Accepts 1 to 876,000 hours and returns 0 outside that range. Waits for loading so disk entries
   * are included; entries with observedAt 0 are never removed. With hours 24 the cutoff is now
   * minus 86,400,000 ms.
   */
  public static int removeOlderThan(long hours) { if (hours < 1 || hours > 876_000) return 0; loadReady(true); long cutoff = System.currentTimeMillis() - hours * 3_600_000L; var keys = CACHE.entrySet().stream().filter(entry -> entry.getValue().observedAt() > 0 && entry.getValue().observedAt() < cutoff).map(Map.Entry::getKey).toList(); keys.forEach(SessionInventoryCache::remove); flush(); return keys.size(); }
  public static int size() { loadReady(false); return CACHE.size(); }

  public static InjectionResult injectInto(LitematicaSchematic schematic, Map<String, Box> subRegions, String server, String dimension) { return injectInto(schematic, subRegions, server, dimension, snapshot()); }

  /**
   * candidates counts every cached position inside a sub-region box whose container exists,
   * including ones later skipped for state, missing map, staleness or data version; a position
   * inside two overlapping boxes is counted, and may be written, twice. relative is the offset
   * from the box's min corner.
   */
  public static InjectionResult injectInto(LitematicaSchematic schematic, Map<String, Box> subRegions, String server, String dimension, Map<CacheKey, ContainerSnapshot> source) {
    int eligible = 0, updated = 0;
    for (var e : source.entrySet()) {
      var key = e.getKey();
      if (!key.server().equals(server) || !key.dimension().equals(dimension)) continue;
      for (var entry : subRegions.entrySet()) {
        var box = entry.getValue();
        if (box.getPos1() == null || box.getPos2() == null) continue;
        BlockPos min = PositionUtils.getMinCorner(box.getPos1(), box.getPos2());
        BlockPos max = PositionUtils.getMaxCorner(box.getPos1(), box.getPos2());
        if (!inside(key.pos(), min, max) || schematic.getSubRegionContainer(entry.getKey()) == null) continue;
        eligible++;
        BlockPos relative = key.pos().subtract(min);
        var savedState = schematic.getSubRegionContainer(entry.getKey()).get(relative.getX(), relative.getY(), relative.getZ());
        var snapshot = e.getValue();
        if (!savedState.hasBlockEntity() || !ContainerMenuAdapter.matchesSnapshotState(snapshot.state(), savedState)) continue;
        var map = schematic.getBlockEntityMapForRegion(entry.getKey());
        var observed = DataConverterNbt.fromVanillaCompound(snapshot.blockEntityData());
        if (map == null) continue;
        var tag = map.get(relative);
        // Skip stale observations and ones recorded under another data version.
        if (snapshot.stale() || snapshot.dataVersion() != LitematicaSchematic.MINECRAFT_DATA_VERSION) continue;
        // A new tag starts with only the observed block-entity id, or an empty id if that is
        // missing.
        var merged = tag == null ? new CompoundData() : tag.copy();
        if (tag == null) merged.putString("id", snapshot.blockEntityData().getStringOr("id", ""));
        // Loot table keys are removed so the recorded items are the only contents stored.
        merged.remove("LootTable");
        merged.remove("LootTableSeed");
        // This envelope is what read checks later: schema 1, Complete, and a Size equal to the
        // recorded slot count.
        var envelope = new CompoundData();
        envelope.putInt("Schema", 1);
        envelope.putInt("Size", snapshot.slots());
        envelope.putLong("Observed", snapshot.observedAt());
        envelope.putInt("DataVersion", snapshot.dataVersion());
        envelope.putBoolean("Complete", true);
        merged.put(InventoryData.OBSERVATION, envelope);
        // Preserve unrelated vanilla/modded block-entity data while replacing only the recorded inventory.
        observed.getData("Items").ifPresent(items -> merged.put("Items", items.copy()));
        // The position stored in the tag is the sub-region-relative index, matching the map key.
        DataTypeUtils.writeBlockPosToTag(relative, merged);
        map.put(relative, merged);
        updated++;
      }
    }
    var result = new InjectionResult(updated, eligible);
    showActionBar(Component.translatable("litematicainventories.injected", updated, eligible));
    return result;
  }
  private static boolean inside(BlockPos pos, BlockPos min, BlockPos max) { return pos.getX() >= min.getX() && pos.getX() <= max.getX() && pos.getY() >= min.getY() && pos.getY() <= max.getY() && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ(); }
  private static void showActionBar(String key) { showActionBar(Component.translatable(key)); }
  private static void showActionBar(Component message) { LegacyMessages.send(Minecraft.getInstance(), message); }
  public record InjectionResult(int injected, int candidates) {}
}
