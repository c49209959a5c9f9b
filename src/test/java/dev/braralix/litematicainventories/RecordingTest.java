/*
 * Tests recording of opened containers in the cache and on disk, slot-by-slot updates, and
 * dropping an entry when its block changes. It checks which menus fit which blocks and which state
 * differences are ignored. It also checks eviction by maximum entries and staleness by age.
 * Recording is switched on once, before all tests, with the recording key.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecordingTest
{
    @BeforeAll
    static void recordingOn()
    {
        Host.world();
        // Assumes recording starts off; one press of key 82 turns it on.
        Host.press(82);
    }

    /** The cached items, "slot:item*count ...", or null. */
    private static String items(BlockPos pos)
    {
        var s = SessionInventoryCache.snapshot().get(Host.key(pos));
        if (s == null) return null;
        // Decodes the snapshot's block-entity data into slots using the world's registries; empty
        // slots are skipped when building the string.
        List<ItemStack> list = InventoryData.decode(s.blockEntityData(), s.slots(), Host.client().level.registryAccess());
        var b = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
            if (!list.get(i).isEmpty()) b.append(i).append(':').append(BuiltInRegistries.ITEM.getKey(list.get(i).getItem()).getPath()).append('*').append(list.get(i).getCount()).append(' ');
        return b.toString().trim();
    }

    @Test
    void recordsEachHalfWritesItAndDropsAChangedBlock() throws Exception
    {
        var c = Host.world();
        BlockPos single = new BlockPos(2, 0, 1), left = new BlockPos(3, 0, -3), right = new BlockPos(4, 0, -3);
        BlockState chest = Blocks.CHEST.defaultBlockState();
        Host.place(single, chest);
        Host.place(left, chest.setValue(ChestBlock.TYPE, ChestType.LEFT));
        Host.place(right, chest.setValue(ChestBlock.TYPE, ChestType.RIGHT));
        // Slot 1 stays empty, so it is missing from the expected string.
        ItemStack[] stacks = {new ItemStack(Items.DIAMOND, 5), ItemStack.EMPTY, new ItemStack(Items.COAL, 64), new ItemStack(Items.STONE, 9)};
        Host.content(Host.open(single), stacks);
        c.player.closeContainer();
        // A double chest's menu has 54 slots; index 27 is the first slot of the second block of
        // 27.
        var both = new ItemStack[28];
        Arrays.fill(both, ItemStack.EMPTY);
        both[0] = new ItemStack(Items.IRON_INGOT, 10);
        both[27] = new ItemStack(Items.COAL, 3);
        Host.content(Host.open(left), both);
        c.player.closeContainer();
        // Waits for the store's pending writes, so the load below reads what was just recorded.
        PersistentInventoryStore.awaitWrites();
        // The RIGHT half holds the menu's first 27 slots.
        assertEquals(List.of("0:diamond*5 2:coal*64 3:stone*9", "0:iron_ingot*10", "0:coal*3"), Stream.of(single, right, left).map(RecordingTest::items).toList());
        // The stored state is the block state's full string, chest type included.
        assertEquals(c.level.getBlockState(left).toString(), SessionInventoryCache.snapshot().get(Host.key(left)).state());
        // The file, as the next start reads it.
        var stored = PersistentInventoryStore.load();
        for (BlockPos pos : List.of(single, left, right)) assertEquals(SessionInventoryCache.snapshot().get(Host.key(pos)), stored.get(Host.key(pos)));
        // Saving leaves a .bak copy next to the store file.
        assertTrue(Files.exists(Host.config("containers.nbt.bak")));

        var menu = Host.open(single);
        Host.content(menu, stacks);
        // A single-slot update (state id 2, slot 1) while the menu is open changes the cached
        // entry right away.
        c.getConnection().handleContainerSetSlot(new ClientboundContainerSetSlotPacket(menu.containerId, 2, 1, new ItemStack(Items.DIAMOND, 1)));
        assertEquals("0:diamond*5 1:diamond*1 2:coal*64 3:stone*9", items(single));
        c.player.closeContainer();
        // Replacing the block with stone drops its cached entry.
        c.level.setServerVerifiedBlockState(single, Blocks.STONE.defaultBlockState(), 3);
        assertNull(items(single));
        // A crafting table's menu is not one the recorder supports.
        BlockPos table = new BlockPos(-1, 0, 5);
        Host.place(table, Blocks.CRAFTING_TABLE.defaultBlockState());
        Host.content(Host.open(table), ItemStack.EMPTY, new ItemStack(Items.OAK_PLANKS, 1));
        assertEquals("unsupported", ContainerRecorder.status);
        c.player.closeContainer();
        assertNull(items(table));
    }

    @Test
    void menuMustFitTheBlockInKindAndSize()
    {
        // Slots the adapter expects per block; ender chests and crafting tables give 0.
        assertEquals(List.of(27, 27, 3, 5, 5, 9, 0, 0), Stream.of(Blocks.BARREL, Blocks.SHULKER_BOX, Blocks.SMOKER, Blocks.HOPPER, Blocks.BREWING_STAND,
                Blocks.DROPPER, Blocks.ENDER_CHEST, Blocks.CRAFTING_TABLE).map(b -> ContainerMenuAdapter.size(b.defaultBlockState())).toList());
        var inv = Host.world().player.getInventory();
        BlockPos pos = BlockPos.ZERO;
        BlockState chest = Blocks.CHEST.defaultBlockState(), left = chest.setValue(ChestBlock.TYPE, ChestType.LEFT);
        // Null when the menu's kind or size does not fit the block: a hopper menu or a 54-slot
        // menu on a single chest, a 27-slot menu on one half, or a chest menu over 18 slots.
        assertNull(ContainerMenuAdapter.create(MenuType.HOPPER.create(1, inv), pos, chest));
        assertNull(ContainerMenuAdapter.create(MenuType.GENERIC_9x6.create(1, inv), pos, chest));
        assertNull(ContainerMenuAdapter.create(MenuType.GENERIC_9x3.create(1, inv), pos, left));
        assertNull(ContainerMenuAdapter.create(new ChestMenu(MenuType.GENERIC_9x3, 1, inv, new SimpleContainer(18), 2), pos, chest));
        // A LEFT chest at the origin with a 54-slot menu yields its partner at x + 1 first, then
        // itself.
        assertEquals(List.of(new BlockPos(1, 0, 0), pos), ContainerMenuAdapter.create(MenuType.GENERIC_9x6.create(1, inv), pos, left).halves());
        // An ender chest still takes a 27-slot menu, though its size above is 0.
        assertEquals(27, ContainerMenuAdapter.create(MenuType.GENERIC_9x3.create(1, inv), pos, Blocks.ENDER_CHEST.defaultBlockState()).slots().size());
    }

    @Test
    void onlyTransientFlagsAreIgnoredInStoredStates()
    {
        BlockState chest = Blocks.CHEST.defaultBlockState(), furnace = Blocks.FURNACE.defaultBlockState(), stand = Blocks.BREWING_STAND.defaultBlockState();
        // Differences in lit and bottle flags are ignored; facing, chest type and block kind are
        // not.
        assertTrue(ContainerMenuAdapter.matchesSnapshotState(furnace.setValue(BlockStateProperties.LIT, true).toString(), furnace));
        assertTrue(ContainerMenuAdapter.matchesSnapshotState(stand.toString(), stand.setValue(BlockStateProperties.HAS_BOTTLE_2, true)));
        assertFalse(ContainerMenuAdapter.matchesSnapshotState(chest.setValue(ChestBlock.FACING, Direction.EAST).toString(), chest));
        assertFalse(ContainerMenuAdapter.matchesSnapshotState(chest.setValue(ChestBlock.TYPE, ChestType.RIGHT).toString(), chest));
        assertFalse(ContainerMenuAdapter.matchesSnapshotState(furnace.toString(), Blocks.SMOKER.defaultBlockState()));
    }

    @Test
    void oldestGoPastMaxEntriesAndTtlMarksStale()
    {
        var s = StorageSettings.INSTANCE;
        long now = System.currentTimeMillis();
        var data = InventoryData.encode(List.of(new ItemStack(Items.DIAMOND, 1)), Host.world().level.registryAccess());
        List<CacheKey> keys = Stream.of(20, 21, 22).map(x -> Host.key(new BlockPos(x, 0, 9))).toList();
        // Room for only two more entries, so putting three evicts the oldest, 180 minutes old.
        s.maxEntries = SessionInventoryCache.size() + 2;
        long[] ages = {180, 30, 120};
        for (int i = 0; i < 3; i++)
            SessionInventoryCache.put(keys.get(i), new ContainerSnapshot("minecraft:barrel", "Block{minecraft:barrel}", 27, now - ages[i] * 60_000, 1, data));
        var cached = SessionInventoryCache.snapshot();
        assertFalse(cached.containsKey(keys.get(0)));
        // With a 1-hour limit, the entry 30 minutes old is fresh and the one 120 minutes old is
        // stale; the snapshot taken before reflects the new setting, so stale() reads it when
        // called.
        s.ttlHours = 1;
        assertEquals(List.of(false, true), List.of(cached.get(keys.get(1)).stale(), cached.get(keys.get(2)).stale()));
        // A limit of 0 marks nothing stale.
        s.ttlHours = 0;
        assertFalse(cached.get(keys.get(2)).stale());
        // Puts back 50,000 and 168 and removes the three keys, so later tests do not see them.
        s.maxEntries = 50_000;
        s.ttlHours = 168;
        keys.forEach(SessionInventoryCache::remove);
    }
}
