/*
 * Tests how saving a schematic adds recorded container inventories. Entries are added only when
 * recorded inside the selection and before the save began, and only when the block still matches.
 * Each carries an observation compound with schema, size, completeness, data version and time. The
 * injection step is also called directly over two overlapping boxes, and the schematic's storage
 * compound is read and written. Each save goes through Litematica's save task and is read back
 * from the written file.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.scheduler.tasks.TaskSaveSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SchematicSaveTest
{
    /**
     * Top-level compound the schematic data carries for this mod.
     */
    private static final String STORAGE = "litematicainventories:storage";

    private static void record(BlockPos pos, ItemStack... items)
    {
        Host.content(Host.open(pos), items);
        Host.client().player.closeContainer();
    }

    /** A save task over one box, with `during` run after the task began; the saved region's block entities. */
    private static Map<BlockPos, CompoundData> save(BlockPos a, BlockPos b, boolean fromSchematicWorld, Runnable during)
    {
        var area = new AreaSelection("area");
        area.addSubRegionBox(new Box(a, b, "r"));
        var schematic = LitematicaSchematic.createEmptySchematic(area);
        var task = new TaskSaveSchematic(Path.of(System.getProperty("host.gameDir"), "schematics"), "s", schematic, area, new LitematicaSchematic.SchematicSaveInfo(fromSchematicWorld), true);
        during.run();
        task.execute();
        task.onStop();
        // Reads the file back, so the checks see what was actually written.
        return LitematicaSchematic.createFromFile(schematic.getFile()).getBlockEntityMapForRegion("r");
    }

    private static String bar()
    {
        return Host.client().player.overlayMessage().getString();
    }

    @AfterEach
    void recordingOff()
    {
        // Resets recording after each test, since each turns it on with key 82.
        StorageSettings.INSTANCE.recording = false;
    }

    @Test
    void saveAddsRecordedInventoriesInsideTheSelection()
    {
        var client = Host.world();
        Host.press(82);
        long start = System.currentTimeMillis();
        // The box spans 1..4, 2..4, 1..3, so the chest lands at relative 1,1,1 and the furnace at
        // 2,1,1; the chest at x 6 is outside.
        BlockPos chest = new BlockPos(2, 3, 2), furnace = new BlockPos(3, 3, 2), outside = new BlockPos(6, 3, 2);
        Host.place(chest, Blocks.CHEST.defaultBlockState());
        Host.place(furnace, Blocks.FURNACE.defaultBlockState());
        Host.place(outside, Blocks.CHEST.defaultBlockState());
        var data = new CompoundTag();
        data.putString("LootTable", "minecraft:chests/simple_dungeon");
        data.putLong("LootTableSeed", 5);
        data.putString("CustomName", "Loot");
        // The loot table and seed given to the chest do not appear in the saved keys below; the
        // custom name does.
        client.level.getBlockEntity(chest).loadWithComponents(data, client.level.registryAccess());
        record(chest, new ItemStack(Items.DIAMOND, 5), new ItemStack(Items.OAK_PLANKS, 32));
        record(furnace, new ItemStack(Items.IRON_INGOT, 3), new ItemStack(Items.COAL, 7));
        record(outside, new ItemStack(Items.STONE, 64));

        var map = save(new BlockPos(4, 4, 3), new BlockPos(1, 2, 1), false, () -> {});
        assertEquals("Added 2 of 2 recorded inventories to the schematic", bar());
        assertEquals(2, map.size());
        var saved = map.get(new BlockPos(1, 1, 1));
        // Key order of the saved compound: the block entity's own keys, then the observation
        // compound, then Items.
        assertEquals(List.of("CustomName", "id", "x", "y", "z", "litematicainventories:observation", "Items"), List.copyOf(saved.getKeys()));
        assertEquals("minecraft:oak_planks", saved.getList("Items").getCompoundAt(1).getString("id"));
        var envelope = saved.getCompound("litematicainventories:observation");
        // Schema 1, 27 slots, complete flag 1, and the schematic's data version.
        assertEquals(List.of(1, 27, 1, LitematicaSchematic.MINECRAFT_DATA_VERSION), List.of(envelope.getInt("Schema"), envelope.getInt("Size"), envelope.getInt("Complete"), envelope.getInt("DataVersion")));
        assertTrue(envelope.getLong("Observed") >= start);
        assertEquals(2, map.get(new BlockPos(2, 1, 1)).getList("Items").size());
        // The furnace holds 2 stacks, and its observation records its 3 slots.
        assertEquals(3, map.get(new BlockPos(2, 1, 1)).getCompound("litematicainventories:observation").getInt("Size"));
    }

    @Test
    void saveLeavesOutLaterRecordingsChangedBlocksAndTheSchematicWorld()
    {
        var client = Host.world();
        Host.press(82);
        // The box's minimum corner is x -3, so relative x is world x + 3: kept 7, reloaded 1,
        // turned 5, late 3.
        BlockPos kept = new BlockPos(4, 1, 2), reloaded = new BlockPos(-2, 1, 2), turned = new BlockPos(2, 1, 2), late = new BlockPos(0, 1, 2);
        for (BlockPos pos : List.of(kept, reloaded, turned, late)) Host.place(pos, Blocks.CHEST.defaultBlockState());
        record(kept, new ItemStack(Items.DIAMOND, 1));
        record(reloaded, new ItemStack(Items.DIAMOND, 2));
        record(turned, new ItemStack(Items.DIAMOND, 3));
        // The chunk comes back holding a barrel: no block update, so the entry stays in the cache.
        client.level.unloadChunk(-1, 0);
        Host.place(reloaded, Blocks.BARREL.defaultBlockState());
        var map = save(new BlockPos(-3, 1, 1), new BlockPos(5, 1, 3), false, () ->
        {
            client.level.setServerVerifiedBlockState(turned, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.EAST), 3);
            record(late, new ItemStack(Items.DIAMOND, 4));
        });
        // Three entries existed when the save began; only kept still matched its block.
        assertEquals("Added 1 of 3 recorded inventories to the schematic", bar());
        assertEquals(List.of(1, 0, 0, 0), List.of(new BlockPos(7, 0, 1), new BlockPos(1, 0, 1), new BlockPos(5, 0, 1), new BlockPos(3, 0, 1)).stream()
                .map(p -> map.get(p).getList("Items").size()).toList());

        // Sets a marker, so an unchanged bar shows that the next save sent no message.
        client.player.sendOverlayMessage(Component.literal("-"));
        SchematicWorldHandler.INSTANCE.getSchematicWorld().setBlock(kept, Blocks.CHEST.defaultBlockState(), 3);
        // A save from the schematic world adds no recorded items and sends no message.
        var fromSchematicWorld = save(kept, kept, true, () -> {});
        assertEquals(0, fromSchematicWorld.get(BlockPos.ZERO).getList("Items").size());
        assertEquals("-", bar());
    }

    @Test
    void injectionCountsEveryBoxAndSkipsStaleForeignOrOtherVersionData()
    {
        var client = Host.world();
        String server = SessionContext.serverId(client), dimension = SessionContext.dimensionId(client);
        var area = new AreaSelection("area");
        area.addSubRegionBox(new Box(new BlockPos(20, 0, 0), new BlockPos(23, 0, 0), "a"));
        // Box b's corners run 25 to 22, so its relative origin is world x 22.
        area.addSubRegionBox(new Box(new BlockPos(25, 0, 0), new BlockPos(22, 0, 0), "b"));
        var schematic = LitematicaSchematic.createEmptySchematic(area);
        var chest = Blocks.CHEST.defaultBlockState();
        for (int x = 0; x < 4; x++)
        {
            schematic.getSubRegionContainer("a").set(x, 0, 0, chest);
            schematic.getSubRegionContainer("b").set(x, 0, 0, chest);
            schematic.getBlockEntityMapForRegion("a").put(new BlockPos(x, 0, 0), new CompoundData().putString("id", "minecraft:chest"));
        }
        var items = InventoryData.encode(List.of(new ItemStack(Items.COAL, 2)), client.level.registryAccess());
        items.putString("id", "minecraft:chest");
        long now = System.currentTimeMillis();
        int version = LitematicaSchematic.MINECRAFT_DATA_VERSION;
        var source = Map.of(
                new CacheKey(server, dimension, new BlockPos(20, 0, 0)), new ContainerSnapshot("minecraft:chest", chest.toString(), 27, now - 200 * 3_600_000L, version, items),
                new CacheKey(server, dimension, new BlockPos(21, 0, 0)), new ContainerSnapshot("minecraft:chest", chest.toString(), 27, now, version - 1, items),
                new CacheKey(server, "minecraft:the_nether", new BlockPos(23, 0, 0)), new ContainerSnapshot("minecraft:chest", chest.toString(), 27, now, version, items),
                new CacheKey(server, dimension, new BlockPos(22, 0, 0)), new ContainerSnapshot("minecraft:chest", chest.toString(), 27, now, version, items));
        var boxes = Map.of("a", area.getAllSubRegionBoxes().get(0), "b", area.getAllSubRegionBoxes().get(1));

        // The entry at x 22 lies in both a and b and is added to each, giving the 2.
        assertEquals(new SessionInventoryCache.InjectionResult(2, 4), SessionInventoryCache.injectInto(schematic, boxes, server, dimension, source));
        var a = schematic.getBlockEntityMapForRegion("a");
        // Only a's relative x 2, world x 22, gets items.
        assertEquals(List.of(0, 0, 1, 0), List.of(0, 1, 2, 3).stream().map(x -> a.get(new BlockPos(x, 0, 0)).getList("Items").size()).toList());
        // Region b held no block entity there: one is made with the recorded id, at b's relative position.
        var made = schematic.getBlockEntityMapForRegion("b").get(BlockPos.ZERO);
        assertEquals(List.of("minecraft:chest", 0, 1), List.of(made.getString("id"), made.getInt("x"), made.getList("Items").size()));
        assertEquals("Added 2 of 4 recorded inventories to the schematic", bar());
    }

    @Test
    void schematicDataKeepsTheStorageCompoundThroughReadAndWrite()
    {
        Host.client();
        var data = new LitematicaSchematic().writeToData();
        assertEquals(1, data.getCompound(STORAGE).getInt("Schema"));
        data.getCompound(STORAGE).putString("Note", "kept").putInt("Schema", 7);
        var read = new LitematicaSchematic();
        read.readFromData(data);
        data.getCompound(STORAGE).putString("Note", "changed after the read");
        read.writeToData().getCompound(STORAGE).putString("Note", "changed by a caller");
        var next = read.writeToData().getCompound(STORAGE);
        assertEquals(List.of(1, "kept"), List.of(next.getInt("Schema"), next.getString("Note")));
    }
}
