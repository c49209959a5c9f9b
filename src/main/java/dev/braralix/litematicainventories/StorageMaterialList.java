/*
 * Compares the container contents stored in a schematic with what the player has seen in the
 * world, for a Litematica material list. The constructor takes the schematic, placement and region
 * names from whichever accessor the list implements, and rows stay empty until refresh() runs.
 * With a client level, refresh() merges an expected inventory per world position, pairs
 * double-chest halves, and sums expected, actual, missing and extra counts per item key into rows.
 * Without a level, refreshOffline() reads block-entity NBT straight from the schematic into
 * offlineRows. actual() supplies seen contents from an open synchronized menu or from cached
 * snapshots, and bumps the live and stale counters that refresh() has just reset.
 */
package dev.braralix.litematicainventories;

import dev.braralix.litematicainventories.mixin.MaterialListPlacementAccess;
import dev.braralix.litematicainventories.mixin.MaterialListSchematicAccess;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class StorageMaterialList
{
    /**
     * The wrapped list; its multiplier scales every expected count, with a floor of one.
     */
    public final MaterialListBase original;
    public final LitematicaSchematic schematic;
    public final SchematicPlacement placement;
    /**
     * For a placement this is the enabled-subregion key set at construction time, but both refresh
     * paths re-read the placement, so only schematic-based lists rely on this field there.
     */
    public final Collection<String> regions;

    /**
     * Missing and extra are only added to for containers whose whole group is complete while
     * bound, so they can stay zero even when expected and actual differ.
     */
    public record Row(InventoryComparator.Key key, long expected, long actual, long missing, long extra) {}
    /**
     * Replaced with a new list on each online refresh and emptied by the offline path, never
     * edited in place.
     */
    public List<Row> rows = List.of();

    /**
     * The identity is an item compound without Slot and count, copied on construction so later
     * edits to the caller's tag cannot change this key's equality or hash.
     */
    public record OfflineKey(CompoundTag identity)
    {
        public OfflineKey
        {
            identity = identity.copy();
        }
    }

    public record OfflineRow(OfflineKey key, String id, long expected) {}

    /**
     * Filled only by the offline path and cleared when a level is present, so at most one of rows
     * and offlineRows holds data.
     */
    public List<OfflineRow> offlineRows = List.of();
    public boolean rawOffline;

    /**
     * Counters count containers or chest halves, not items, and every refresh resets them except
     * bound, which both paths assign directly.
     */
    public int expectedKnown;
    public int expectedUnknown;
    public int actualKnown;
    public int actualUnknown;
    public int stale;
    public int conflicts;
    public int live;
    /**
     * True only when a placement exists and is enabled while a level is loaded; only then is
     * actual() consulted.
     */
    public boolean bound;

    /**
     * Expects supports(list) to be true; a list implementing neither accessor fails the cast with
     * a ClassCastException.
     */
    public StorageMaterialList(MaterialListBase list)
    {
        original = list;

        if (list instanceof MaterialListPlacementAccess placementAccess)
        {
            placement = placementAccess.storage$placement();
            schematic = placement.getSchematic();
            regions = placement.getEnabledRelativeSubRegionPlacements().keySet();
        }
        else
        {
            MaterialListSchematicAccess schematicAccess = (MaterialListSchematicAccess) list;
            placement = null;
            schematic = schematicAccess.storage$schematic();
            regions = schematicAccess.storage$regions();
        }
    }

    public static boolean supports(MaterialListBase list)
    {
        return list instanceof MaterialListSchematicAccess || list instanceof MaterialListPlacementAccess;
    }

    public void refresh()
    {
        live = 0;
        conflicts = 0;
        stale = 0;
        actualUnknown = 0;
        actualKnown = 0;
        expectedUnknown = 0;
        expectedKnown = 0;

        Minecraft client = Minecraft.getInstance();
        // With no level loaded, no world positions can be checked, so the raw schematic NBT is the
        // only source of data.
        rawOffline = client.level == null;

        if (rawOffline)
        {
            refreshOffline();
            return;
        }

        offlineRows = List.of();
        bound = placement != null && placement.isEnabled() && client.level != null;
        Map<BlockPos, SchematicInventoryResolver.Expected> containers = new LinkedHashMap<>();
        // The placement's current enabled set is read again here, so regions toggled since
        // construction are respected.
        Collection<String> enabled = placement != null ? placement.getEnabledRelativeSubRegionPlacements().keySet() : regions;

        // Sorting the names fixes the scan order, and so the insertion order of the linked maps
        // and the final row order; the TreeSet also drops duplicate names.
        for (String r : new TreeSet<>(enabled))
        {
            LitematicaBlockStateContainer c = schematic.getSubRegionContainer(r);

            // Regions whose palette has no storage block are skipped without visiting any cells.
            if (c == null || !ContainerMenuAdapter.hasStoragePalette(c)) continue;

            BlockPos size = schematic.getAreaSize(r);
            BlockPos region = schematic.getSubRegionPosition(r);
            // Area sizes can be negative on any axis, so the min corner of the relative end shifts
            // local index 0 to the lowest coordinate before the region origin is applied.
            BlockPos offset = PositionUtils.getMinCorner(BlockPos.ZERO, PositionUtils.getRelativeEndPositionFromAreaSize(size));

            for (int y = 0; y < Math.abs(size.getY()); y++)
                for (int z = 0; z < Math.abs(size.getZ()); z++)
                    for (int x = 0; x < Math.abs(size.getX()); x++)
                    {
                        // Blocks that are not containers report zero slots and are skipped.
                        if (ContainerMenuAdapter.size(c.get(x, y, z)) == 0) continue;

                        BlockPos l = new BlockPos(x, y, z);
                        BlockPos pos = placement != null ? SchematicInventoryResolver.world(placement, r, l) : region.offset(offset).offset(l);
                        SchematicInventoryResolver.Expected e = SchematicInventoryResolver.read(
                            schematic,
                            r,
                            l,
                            pos,
                            (placement != null ? placement.getName() : schematic.getMetadata().getName()) + " / " + r
                        );

                        if (placement != null) e = SchematicInventoryResolver.transform(e, placement, r);

                        // Overlapping regions can yield two entries for one world position; merge
                        // combines them into one, so each position is compared once.
                        containers.merge(pos, e, SchematicInventoryResolver::merge);
                    }
        }

        // The four values per key are expected, actual, missing and extra, in Row order.
        Map<InventoryComparator.Key, long[]> sum = new LinkedHashMap<>();
        // Marks positions already handled, so a double chest's second half is not processed again
        // as its own group.
        Set<BlockPos> done = new HashSet<>();

        for (Map.Entry<BlockPos, SchematicInventoryResolver.Expected> entry : containers.entrySet())
        {
            if (!done.add(entry.getKey())) continue;

            SchematicInventoryResolver.Expected first = entry.getValue();
            List<SchematicInventoryResolver.Expected> group = new ArrayList<>();
            group.add(first);

            // A chest that is not SINGLE is half of a pair, and both halves are compared as one
            // inventory.
            if (first.state().getBlock() instanceof ChestBlock && first.state().getValue(ChestBlock.TYPE) != ChestType.SINGLE)
            {
                BlockPos other = ChestBlock.getConnectedBlockPos(first.pos(), first.state());
                SchematicInventoryResolver.Expected next = containers.get(other);

                // The partner must exist, be the same block, have the opposite non-single type and
                // point back to this chest. Otherwise a null placeholder stands in for the absent
                // half, counted as unknown on both sides and marking the group incomplete.
                if (
                    next != null
                    && next.state().getBlock() == first.state().getBlock()
                    && next.state().getValue(ChestBlock.TYPE) != ChestType.SINGLE
                    && next.state().getValue(ChestBlock.TYPE) != first.state().getValue(ChestBlock.TYPE)
                    && ChestBlock.getConnectedBlockPos(other, next.state()).equals(first.pos())
                ) {
                    if (done.add(other))
                        group.add(next);
                }
                else
                    group.add(null);
            }

            List<ItemStack> expected = new ArrayList<>();
            List<ItemStack> actual = new ArrayList<>();
            // Stays true only if every half has known expected contents and readable actual
            // contents; missing and extra depend on it.
            boolean complete = true;

            for (SchematicInventoryResolver.Expected e : group)
            {
                if (e == null)
                {
                    expectedUnknown++;
                    actualUnknown++;
                    complete = false;
                    continue;
                }

                if (e.conflict()) conflicts++;

                // When the expected contents are unknown, the seen contents are still added to the
                // actual column, but the group can no longer produce missing or extra values.
                if (!e.known())
                {
                    expectedUnknown++;
                    complete = false;

                    List<ItemStack> actualItems = bound ? actual(e) : null;

                    if (actualItems == null)
                        actualUnknown++;
                    else
                    {
                        actualKnown++;
                        actual.addAll(actualItems);
                    }

                    continue;
                }

                expectedKnown++;
                expected.addAll(e.items());

                List<ItemStack> actualItems = bound ? actual(e) : null;

                if (actualItems == null)
                { actualUnknown++; complete = false; }
                else
                { actualKnown++; actual.addAll(actualItems); }
            }

            // A zero or negative multiplier is treated as one. Only the expected side is scaled,
            // since actual contents come from a single world container.
            long multiplier = Math.max(1, original.getMultiplier());
            Map<InventoryComparator.Key, Long> ec = ComparisonEngine.counts(
                expected.stream().map(InventoryComparator::amount).toList()
            );
            Map<InventoryComparator.Key, Long> ac = ComparisonEngine.counts(
                actual.stream().map(InventoryComparator::amount).toList()
            );
            // The union keeps expected keys first, then keys seen only in the world, so extra
            // items get their own rows.
            Set<InventoryComparator.Key> keys = new LinkedHashSet<>(ec.keySet());
            keys.addAll(ac.keySet());

            for (InventoryComparator.Key key : keys)
            {
                long e = ec.getOrDefault(key, 0L) * multiplier;
                long actualCount = ac.getOrDefault(key, 0L);
                long[] values = sum.computeIfAbsent(key, k -> new long[4]);
                values[0] += e;
                values[1] += actualCount;

                // Example: expected 10 with multiplier 2 gives 20; actual 15 adds missing 5 and
                // extra 0, while actual 25 adds missing 0 and extra 5.
                if (complete && bound)
                {
                    values[2] += Math.max(0, e - actualCount);
                    values[3] += Math.max(0, actualCount - e);
                }
            }
        }

        List<Row> result = new ArrayList<>();
        sum.forEach((k, v) -> result.add(new Row(k, v[0], v[1], v[2], v[3])));
        rows = result;
    }

    /**
     * Builds offlineRows from schematic NBT alone: it collects one Items list per world position,
     * flags conflicting or malformed ones, then sums item identities across the valid containers.
     */
    private void refreshOffline()
    {
        bound = false;
        rows = List.of();
        // inventories keeps the first Items list seen per position, unknown holds positions
        // without trustworthy data, and bad holds positions whose sources disagree.
        Map<BlockPos, CompoundTag> inventories = new LinkedHashMap<>();
        Set<BlockPos> unknown = new HashSet<>();
        Set<BlockPos> bad = new HashSet<>();
        Collection<String> enabled = placement != null ? placement.getEnabledRelativeSubRegionPlacements().keySet() : regions;

        for (String r : new TreeSet<>(enabled))
        {
            LitematicaBlockStateContainer c = schematic.getSubRegionContainer(r);

            if (c == null || !ContainerMenuAdapter.hasStoragePalette(c))
                continue;

            BlockPos size = schematic.getAreaSize(r);
            BlockPos offset = PositionUtils.getMinCorner(BlockPos.ZERO, PositionUtils.getRelativeEndPositionFromAreaSize(size));

            for (int y = 0; y < Math.abs(size.getY()); y++)
                for (int z = 0; z < Math.abs(size.getZ()); z++)
                    for (int x = 0; x < Math.abs(size.getX()); x++)
                    {
                        int slots = ContainerMenuAdapter.size(c.get(x, y, z));

                        if (slots == 0) continue;

                        BlockPos l = new BlockPos(x, y, z);
                        BlockPos pos = placement != null ? SchematicInventoryResolver.world(placement, r, l) : schematic.getSubRegionPosition(r).offset(offset).offset(l);
                        Map<BlockPos, CompoundData> m = schematic.getBlockEntityMapForRegion(r);
                        // Block entities are keyed by the cell's local position inside the region;
                        // a missing entry gives an empty compound, which has no Items and so
                        // counts as unknown.
                        CompoundData be = m == null ? null : m.get(l);
                        CompoundTag raw =
                            be == null ? new CompoundTag() : DataConverterNbt.toVanillaCompound(be);
                        CompoundTag meta = raw.getCompoundOrEmpty(InventoryData.OBSERVATION);
                        // An Items list is required. If observation metadata carries a Schema, it
                        // must also be schema 1, marked Complete, and record the same slot count
                        // the block has now.
                        boolean known = raw.get("Items") instanceof ListTag;

                        if (meta.contains("Schema"))
                            known &= meta.getIntOr("Schema", 0) == 1 && meta.getBooleanOr("Complete", false)
                                && meta.getIntOr("Size", 0) == slots;

                        if (!known)
                            unknown.add(pos);
                        else
                        {
                            CompoundTag contents = new CompoundTag();
                            contents.put("Items", raw.get("Items").copy());
                            // The first contents stay; a later region giving different contents
                            // for the same position marks it as a conflict.
                            CompoundTag previous = inventories.putIfAbsent(pos, contents);
                            if (previous != null && !previous.equals(contents)) bad.add(pos);
                            // Staleness counts only with a positive timestamp and TTL; for
                            // example, ttlHours 24 flags observations older than 86,400,000 ms.
                            if (meta.getLongOr("Observed", 0L) > 0 && StorageSettings.INSTANCE.ttlHours > 0
                                && System.currentTimeMillis() - meta.getLongOr("Observed", 0L) > StorageSettings.INSTANCE.ttlHours * 3600000L)
                                stale++;
                        }
                    }
        }

        // A position that one region knows and another does not is treated as a conflict rather
        // than trusted.
        for (BlockPos p : unknown) if (inventories.containsKey(p)) bad.add(p);

        Map<OfflineKey, Long> counts = new LinkedHashMap<>();

        for (Map.Entry<BlockPos, CompoundTag> entry : inventories.entrySet())
        {
            if (bad.contains(entry.getKey())) continue;

            boolean valid = true;
            Map<OfflineKey, Long> per = new LinkedHashMap<>();
            Set<Integer> slots = new HashSet<>();

            for (Tag t : entry.getValue().getListOrEmpty("Items"))
            {
                if (!(t instanceof CompoundTag item))
                { valid = false; break; }

                String id = item.getStringOr("id", "");
                int slot = item.getIntOr("Slot", -1);
                int count = item.getIntOr("count", 0);

                // Any bad entry rejects the whole container: an unparseable id, a slot outside
                // 0..53, a repeated slot or a non-positive count.
                if (Identifier.tryParse(id) == null || slot < 0 || slot >= 9 * 6 || !slots.add(slot) || count <= 0)
                { valid = false; break; }

                // Dropping Slot and count lets equal items in different slots merge; two slots of
                // 32 of the same item give one key with 64.
                CompoundTag identity = item.copy();
                identity.remove("Slot");
                identity.remove("count");
                per.merge(new OfflineKey(identity), (long) count, Long::sum);
            }

            if (!valid)
            {
                unknown.add(entry.getKey());
                continue;
            }

            expectedKnown++;
            per.forEach((k, v) -> counts.merge(k, v * Math.max(1, original.getMultiplier()), Long::sum));
        }

        // Conflicting positions are also folded into unknown, so expectedUnknown counts them along
        // with invalid and unobserved containers.
        conflicts = bad.size();
        unknown.addAll(bad);
        expectedUnknown = unknown.size();
        // Without a world, the actual contents of every container are unknown.
        actualUnknown = expectedKnown + expectedUnknown;
        List<OfflineRow> result = new ArrayList<>();
        counts.forEach((k, v) -> result.add(
            new OfflineRow(k, k.identity.getStringOr("id", "?"), v)
        ));
        offlineRows = result;
    }

    /**
     * Returns the seen items for one expected container, or null when its current contents cannot
     * be established.
     */
    private List<ItemStack> actual(SchematicInventoryResolver.Expected e)
    {
        ContainerRecorder.Opening o = ContainerRecorder.active();

        // Reading the open synchronized menu takes priority. With a half size of 27, half index 1
        // returns slots 27 through 53 and counts as a live read.
        if (o != null && o.synchronizedMenu)
        {
            int half = o.adapter.halves().indexOf(e.pos());

            if (half >= 0)
            {
                live++;
                return o.adapter.copyItems().subList(half * o.adapter.halfSize(), (half + 1) * o.adapter.halfSize());
            }
        }

        Minecraft client = Minecraft.getInstance();

        // When the chunk is loaded and the block there no longer matches the expected state, the
        // cached contents are not used.
        if (ClientChunks.loaded(client.level, e.pos()) && !SchematicInventoryResolver.compatible(e.state(), client.level.getBlockState(e.pos())))
            return null;

        // Snapshots are looked up by server, dimension and position, so identical coordinates
        // elsewhere do not collide.
        ContainerSnapshot s = SessionInventoryCache.get(new CacheKey(
            SessionContext.serverId(client),
            SessionContext.dimensionId(client),
            e.pos()
        ));

        if (s == null || s.block() != e.state().getBlock()) return null;

        try
        {
            // Any decoding failure falls through to the catch and reports the contents as unknown.
            List<ItemStack> items = InventoryData.decode(s.blockEntityData(), s.slots(), client.level.registryAccess());

            // A stale snapshot is still returned and compared; it only increments the stale
            // counter.
            if (s.stale()) stale++;

            return items;
        }
        catch (Exception ex)
        { return null; }
    }

}
