/*
 * Checks the tracked-storage ledger's limit, its age cleanup and its decoder. A BeforeAll hook
 * hands Host.client a schema-1 ledger of exactly 50,000 nether chests, built with saved, chest and
 * ledger, so the first test starts full. In that test a toggle is refused, removeOlderThan frees
 * room, and the same toggle then succeeds. The second test feeds ledgers straight to
 * TrackedStorageStore.decode and expects an entry count for a valid ledger and
 * IllegalArgumentException for each malformed one.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.stream.LongStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TrackingLedgerTest
{
    /**
     * One hour in milliseconds, the unit of System.currentTimeMillis that start builds the
     * Observed stamps from.
     */
    private static final long HOUR = 3_600_000L;

    /** One entry as saved; positions hold their states. */
    private static CompoundTag saved(String dimension, String identity, int size, long observed, long... positions)
    {
        CompoundTag entry = new CompoundTag(), data = new CompoundTag();
        entry.putString("World", "save:old");
        entry.putString("Dimension", dimension);
        entry.putString("Identity", identity);
        entry.putInt("Size", size);
        entry.putLong("Observed", observed);
        data.put("Items", new ListTag());
        entry.put("Data", data);
        ListTag list = new ListTag();
        for (long pos : positions)
        {
            CompoundTag p = new CompoundTag();
            p.putLong("Pos", pos);
            // Every position gets the same single-chest state, so the decode cases differ only by
            // dimension, identity, size and positions.
            p.putString("State", "minecraft:chest/SINGLE/north");
            list.add(p);
        }
        entry.put("Positions", list);
        return entry;
    }

    private static CompoundTag chest(long pos, long observed)
    {
        // The identity is the packed position itself, so chest(4096, t) is identity "4096" at
        // 4096, with 27 slots, in the nether.
        return saved("minecraft:the_nether", String.valueOf(pos), 27, observed, pos);
    }

    private static CompoundTag ledger(int schema, List<CompoundTag> entries)
    {
        CompoundTag root = new CompoundTag();
        root.putInt("Schema", schema);
        ListTag list = new ListTag();
        list.addAll(entries);
        root.put("Entries", list);
        return root;
    }

    /** An earlier session left a full ledger: 49998 chests seen 3 h ago, one 1 h ago, one never stamped. */
    @BeforeAll
    static void start() throws Exception
    {
        long now = System.currentTimeMillis();
        // i << 12 gives 50,000 distinct positions. Entry i == 1 is stamped an hour ago, i == 2
        // gets 0, and every other entry is stamped three hours ago.
        Host.client(ledger(1, LongStream.rangeClosed(1, 50_000).mapToObj(i -> chest(i << 12, i == 1 ? now - HOUR : i == 2 ? 0 : now - 3 * HOUR)).toList()));
    }

    @Test
    void aFullLedgerRefusesATapUntilCleanupByAgeRemovesOldEntries()
    {
        Host.world();
        BlockPos pos = new BlockPos(1, 0, 1);
        Host.place(pos, Blocks.CHEST.defaultBlockState());
        Host.content(Host.open(pos));
        var opening = ContainerRecorder.active();
        TrackedStorageStore.toggle(opening);
        assertFalse(TrackedStorageStore.tracked(opening));
        // With the ledger at 50,000 entries, toggle leaves the new chest untracked and puts the
        // reason in the static error field.
        assertEquals("Tracked storage limit reached (50000)", TrackedStorageStore.error);
        // Neither 0 nor 876_001 matches any entry of this ledger, so both calls remove nothing.
        assertEquals(0, TrackedStorageStore.removeOlderThan(0) + TrackedStorageStore.removeOlderThan(876_001));
        // This drops the 49,998 entries stamped three hours ago and keeps the one from an hour ago
        // and the one stamped 0.
        assertEquals(49_998, TrackedStorageStore.removeOlderThan(2));
        // The survivors are i = 1 and i = 2, that is 1 << 12 = 4096 and 2 << 12 = 8192.
        assertEquals(List.of("4096", "8192"), TrackedStorageStore.snapshot().stream().map(e -> e.key().identity()).toList());
        // With the ledger now under its limit, the same opening is tracked on the second toggle.
        TrackedStorageStore.toggle(opening);
        assertTrue(TrackedStorageStore.tracked(opening));
    }

    @Test
    void decodeRejectsMalformedOverlappingDuplicateAndOversizedLedgers()
    {
        String uuid = UUID.randomUUID().toString();
        long a = 1L << 12, b = 2L << 12;
        // A chest, a double chest on the same position in another dimension and an ender inventory are fine.
        assertEquals(3, TrackedStorageStore.decode(ledger(1, List.of(chest(a, 0),
                saved("x", a + "," + b, 54, 0, b, a), saved("player", uuid, 27, 0)))).size());
        CompoundTag noItems = chest(a, 0), blankState = chest(a, 0);
        noItems.put("Data", new CompoundTag());
        ((CompoundTag) blankState.getListOrEmpty("Positions").get(0)).putString("State", "");
        // The cases that must fail, in order: a double chest overlapping a chest in the same
        // dimension, a repeated player identity, a player identity that is not a UUID, a player
        // entry of 9 slots, a player entry with a position, an identity not matching its position,
        // one position with 54 slots, two positions with 27 slots, a position given twice, Data
        // without Items, a blank state, and 50,001 entries.
        for (var entries : List.of(List.of(chest(a, 0), saved("minecraft:the_nether", a + "," + b, 54, 0, a, b)),
                List.of(saved("player", uuid, 27, 0), saved("player", uuid, 27, 0)), List.of(saved("player", "steve", 27, 0)),
                List.of(saved("player", uuid, 9, 0)), List.of(saved("player", uuid, 27, 0, a)), List.of(saved("x", "123", 27, 0, a)),
                List.of(saved("x", String.valueOf(a), 54, 0, a)), List.of(saved("x", a + "," + b, 27, 0, a, b)),
                List.of(saved("x", a + "," + a, 54, 0, a, a)), List.of(noItems), List.of(blankState),
                LongStream.rangeClosed(1, 50_001).mapToObj(i -> chest(i << 12, 0)).toList()))
            assertThrows(IllegalArgumentException.class, () -> TrackedStorageStore.decode(ledger(1, entries)));
        // Only schema 1 is accepted; schema 2 is refused even with no entries.
        assertThrows(IllegalArgumentException.class, () -> TrackedStorageStore.decode(ledger(2, List.of())));
    }
}
