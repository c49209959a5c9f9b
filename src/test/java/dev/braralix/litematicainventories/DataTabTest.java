/*
 * A one-time static setup writes a cached-container file and a tracked-storage ledger, each
 * holding the same chest at OLD seen five hours ago, then starts the client. The test then records
 * a chest in a second world and tracks two chests in the main one. It drives the data tab's
 * cleanup and clear buttons and checks after each confirm which cache keys and ledger entries
 * remain. The cache is read through SessionInventoryCache.snapshot() and the ledger through
 * TrackedStorageStore.snapshot().
 */
package dev.braralix.litematicainventories;

import static dev.braralix.litematicainventories.DashboardTest.press;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The data tab, on a game dir where an earlier session left entries seen five hours ago. */
class DataTabTest
{
    static final BlockPos OLD = new BlockPos(5, 1, 5);

    static String world(String name)
    {
        // Builds the server id these tests expect for a singleplayer save: "save:" plus the save's
        // absolute, normalized path under host.gameDir, then "|profile:default".
        return "save:" + Path.of(System.getProperty("host.gameDir"), "saves", name).toAbsolutePath().normalize() + "|profile:default";
    }

    static CacheKey key(String name, BlockPos pos)
    {
        return new CacheKey(world(name), "minecraft:overworld", pos);
    }

    /**
     * Runs once, before any test, so the client reads both files when it starts.
     */
    static
    {
        try
        {
            // 5 × 3,600,000 ms, so the entries were last seen five hours before the test starts.
            long seen = System.currentTimeMillis() - 5 * 3_600_000L;
            int version = SharedConstants.getCurrentVersion().dataVersion().version();
            var data = new CompoundTag();
            data.put("Items", new ListTag());
            // Host.saved empties the game directory before it returns the path, so this write must
            // come first; anything written earlier would be deleted.
            NbtIo.writeCompressed(PersistentInventoryStore.encode(Map.of(key("world", OLD), new ContainerSnapshot("minecraft:chest", "chest", 27, seen, version, data))), Host.saved("containers.nbt"));
            var tracked = new TrackedStorageStore.Key(world("world"), "minecraft:overworld", String.valueOf(OLD.asLong()));
            // The ledger entry uses the same position, item list and seen time as the cached
            // snapshot, so one cleanup can drop both.
            NbtIo.writeCompressed(TrackedStorageStore.encode(Map.of(tracked, new TrackedStorageStore.Entry(tracked, List.of(OLD), List.of("minecraft:chest"), 27, version, data, true, "", "", seen))), Host.config("tracked-storages.nbt"));
            // Starting the client here means Host.client() later finds an instance, so it neither
            // wipes the directory nor starts another client.
            new Minecraft();
        }
        catch (Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    static Set<CacheKey> recorded()
    {
        return SessionInventoryCache.snapshot().keySet();
    }

    /**
     * The click at 60,140 accepts the dialog, as the cache and ledger assertions after each call
     * show.
     */
    static void confirm(String action)
    {
        press(action);
        assertInstanceOf(ConfirmScreen.class, Host.client().gui.screen());
        Host.click(60, 140, 0);
    }

    @Test
    void dataTabCleansUpOldEntriesAndClearsEachAfterConfirm() throws Exception
    {
        var client = Host.client();
        Host.press(82);
        client.joinSingleplayer("other");
        Host.place(BlockPos.ZERO, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState());
        Host.content(Host.open(BlockPos.ZERO), new ItemStack(Items.COAL, 1));
        client.player.closeContainer();
        Host.world();
        var a = new BlockPos(2, 1, 2);
        var b = new BlockPos(-2, 1, 2);
        Host.track(a, new ItemStack(Items.DIAMOND, 3));
        Host.track(b, new ItemStack(Items.STONE, 3));
        // Polls up to 500 times, 10 ms apart (about five seconds), so an entry that reaches the
        // cache late still shows up before the counts are checked.
        for (int i = 0; i < 500 && !recorded().contains(key("world", OLD)); i++) Thread.sleep(10);
        // Three ledger entries: the one from the setup file plus a and b.
        assertEquals(3, TrackedStorageStore.snapshot().size());
        Host.press(67);
        press("tab.2");
        Host.click(200, 68, 0);
        // Removes up to three characters from the field clicked at 200,68 and enters 2.
        Host.type("\b\b\b2");
        press("storage.cleanup");
        // After this click at 220,140 the entry at OLD is still recorded, so this button leaves
        // without cleaning up.
        Host.click(220, 140, 0);
        assertTrue(recorded().contains(key("world", OLD)));
        confirm("storage.cleanup");
        // Only the entry seen five hours ago is gone, in both the cache and the ledger.
        assertEquals(Set.of(key("other", BlockPos.ZERO), key("world", a), key("world", b)), recorded());
        assertEquals(2, TrackedStorageStore.snapshot().size());
        press("done");

        // Container a is open when the tab is shown, so clearing the current container removes a.
        Host.open(a);
        Host.press(67);
        press("tab.2");
        confirm("storage.clear.container");
        assertEquals(Set.of(key("other", BlockPos.ZERO), key("world", b)), recorded());
        confirm("storage.clear.world");
        assertEquals(Set.of(key("other", BlockPos.ZERO)), recorded());
        confirm("storage.clear.all");
        assertTrue(recorded().isEmpty());
        press("scroll.down");
        confirm("storages.clear");
        assertTrue(TrackedStorageStore.snapshot().isEmpty());
        assertInstanceOf(SettingsScreen.class, client.gui.screen());
    }
}
