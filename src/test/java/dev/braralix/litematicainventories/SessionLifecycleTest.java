/*
 * Drives a host client through chest, barrel and hopper edits, then reads the persistent container
 * store back from disk after each step. Writes wait for a while after a change, and disconnect and
 * stop write without that wait. A failed write is retried by later ticks, and a rejected main file
 * gives way to the backup. Each check reloads the whole store through load, the same path a new
 * start uses, so it sees only what has reached the file.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The session lifecycle (deferred writes, retry, disconnect, stop, backups) and the file rules it rests on. */
class SessionLifecycleTest
{
    /**
     * Set once before all tests, because decoding stored item stacks needs the world's registries.
     */
    private static HolderLookup.Provider registries;

    @BeforeAll
    static void recordingOn()
    {
        registries = Host.world().level.registryAccess();
        StorageSettings.INSTANCE.recording = true;
        // The start's load is done, so writes are timed from the change.
        PersistentInventoryStore.awaitWrites();
        Host.client().tick();
    }

    /** The count in the stored entry's slot, as the next start reads it; -1 without an entry. */
    private static int stored(CacheKey key, int slot)
    {
        // Reads the file again on each call, so a change shows up only once it has been written.
        // An empty slot decodes with count 0, which is distinct from the -1 returned when there is
        // no entry.
        var s = PersistentInventoryStore.load().get(key);
        return s == null ? -1 : InventoryData.decode(s.blockEntityData(), s.slots(), registries).get(slot).getCount();
    }

    /** Ticks every 20 ms until the stored slot holds count; the time it took. */
    private static long tickUntil(CacheKey key, int slot, int count) throws InterruptedException
    {
        long start = System.currentTimeMillis();
        // Waits 4000 ms at most. If the count never appears, the assert below fails the test
        // instead of looping forever.
        while (stored(key, slot) != count && System.currentTimeMillis() - start < 4000)
        {
            Host.client().tick();
            Thread.sleep(20);
        }
        assertEquals(count, stored(key, slot));
        return System.currentTimeMillis() - start;
    }

    @Test
    void writesWaitThenFlushOnDisconnectAndStop() throws Exception
    {
        var c = Host.world();
        BlockPos pos = new BlockPos(1, 0, 1);
        Host.place(pos, Blocks.CHEST.defaultBlockState());
        var menu = Host.open(pos);
        Host.content(menu, new ItemStack(Items.DIAMOND, 4));
        CacheKey key = Host.key(pos);
        PersistentInventoryStore.awaitWrites();
        // Right after the change nothing has been written, even though pending writes were
        // awaited.
        assertEquals(-1, stored(key, 0));
        // The deferred write lands no sooner than 700 ms after the change.
        assertTrue(tickUntil(key, 0, 4) >= 700);
        // A server slot update puts 6 coal in slot 1 of the open chest, and the disconnect that
        // follows writes it at once, without the usual wait.
        c.getConnection().handleContainerSetSlot(new ClientboundContainerSetSlotPacket(menu.containerId, 2, 1, new ItemStack(Items.COAL, 6)));
        c.disconnect();
        PersistentInventoryStore.awaitWrites();
        assertEquals(6, stored(key, 1));
        Host.world();
        // A fresh world has a chest under the same key, and the server then turns it to stone.
        // Stopping leaves no stored entry for that key.
        Host.place(pos, Blocks.CHEST.defaultBlockState());
        c.level.setServerVerifiedBlockState(pos, Blocks.STONE.defaultBlockState(), 3);
        c.stop();
        assertEquals(-1, stored(key, 0));
    }

    @Test
    void aFailedWriteIsRetried() throws Exception
    {
        var c = Host.world();
        // A non-empty directory sits at the temporary file's path, so the write through that path
        // fails.
        Path blocker = Host.config("containers.nbt.tmp");
        Files.createDirectories(blocker.resolve("x"));
        BlockPos pos = new BlockPos(3, 0, 3);
        Host.place(pos, Blocks.BARREL.defaultBlockState());
        Host.content(Host.open(pos), new ItemStack(Items.IRON_INGOT, 2));
        c.player.closeContainer();
        PersistentInventoryStore.awaitWrites();
        // The failure is reported in error, and nothing reaches the store.
        assertTrue(PersistentInventoryStore.error.startsWith("Cache write failed"), PersistentInventoryStore.error);
        assertEquals(-1, stored(Host.key(pos), 0));
        // Once the blocker is gone, ticking alone retries the write and clears the error.
        Files.delete(blocker.resolve("x"));
        Files.delete(blocker);
        tickUntil(Host.key(pos), 0, 2);
        assertEquals("", PersistentInventoryStore.error);
    }

    @Test
    void aBadMainFileFallsBackToTheBackupAndIsKeptAside() throws Exception
    {
        var c = Host.world();
        Path main = Host.config("containers.nbt");
        var snap = new ContainerSnapshot("minecraft:barrel", "Block{minecraft:barrel}", 27, 1, 1, InventoryData.encode(List.of(new ItemStack(Items.DIAMOND, 1)), registries));
        var good = Map.of(Host.key(new BlockPos(5, 0, 5)), snap);
        Files.createDirectories(main.getParent());
        // Only the backup holds the entry at (5, 0, 5), so a load that returns it proves where the
        // data came from.
        NbtIo.writeCompressed(PersistentInventoryStore.encode(good), Host.config("containers.nbt.bak"));
        // Another schema, a size outside 1-54, no Items: the main file is rejected.
        for (int fault = 0; fault < 4; fault++)
        {
            CompoundTag root = PersistentInventoryStore.encode(Map.of(Host.key(new BlockPos(6, 0, 6)), snap));
            CompoundTag entry = (CompoundTag) root.getListOrEmpty("Entries").get(0);
            // Faults by index: 0 sets schema 2, 1 sets size 0, 2 sets size 55, and 3 drops Items
            // from the entry's data.
            if (fault == 0) root.putInt("Schema", 2);
            else if (fault < 3) entry.putInt("Size", fault == 1 ? 0 : 55);
            else entry.getCompoundOrEmpty("Data").remove("Items");
            NbtIo.writeCompressed(root, main);
            assertEquals(good, PersistentInventoryStore.load());
            assertEquals("Recovered cache backup", PersistentInventoryStore.error);
        }
        // Bytes that are not NBT at all also fall back to the backup.
        Files.writeString(main, "not NBT");
        assertEquals(good, PersistentInventoryStore.load());
        // The next write keeps the unreadable main file aside.
        BlockPos pos = new BlockPos(-3, 0, 3);
        Host.place(pos, Blocks.HOPPER.defaultBlockState());
        Host.content(Host.open(pos), new ItemStack(Items.COAL, 1));
        c.player.closeContainer();
        PersistentInventoryStore.awaitWrites();
        try (Stream<Path> files = Files.list(main.getParent()))
        {
            // Exactly one file is set aside, and its 7 bytes are the text "not NBT". The four
            // faulty NBT files before it were each overwritten by the next write in the loop
            // above.
            assertEquals(List.of(7L), files.filter(p -> p.getFileName().toString().startsWith("containers.unreadable-")).map(p -> p.toFile().length()).toList());
        }
        assertEquals(1, stored(Host.key(pos), 0));
    }
}
