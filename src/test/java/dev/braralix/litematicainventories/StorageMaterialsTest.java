/*
 * Compares the container contents stored in a schematic with the contents recorded from the world.
 * It does this both through the storage tab of the material list screen and through
 * StorageMaterialList directly. The Materials helper builds schematics with filled containers,
 * fills world containers and reads the drawn rows. A block placed without being filled has no
 * recorded contents. Missing and extra are counted container by container, so a shortfall in one
 * chest is not offset by a surplus in another.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.util.List;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.Test;

class StorageMaterialsTest
{
    /**
     * North-facing chest states. LEFT and RIGHT are the two halves of a double chest.
     */
    private static final BlockState SINGLE = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.NORTH);
    private static final BlockState LEFT = SINGLE.setValue(ChestBlock.TYPE, ChestType.LEFT), RIGHT = SINGLE.setValue(ChestBlock.TYPE, ChestType.RIGHT);

    private static ItemStack stack(Item item, int count)
    {
        return new ItemStack(item, count);
    }

    private static void recording()
    {
        Host.world();
        // Key 82 toggles recording, so it is pressed only when recording is off.
        if (!SessionInventoryCache.isRecording()) Host.press(82);
    }

    @Test
    void storageTabComparesTheSchematicsContainersWithTheRecordedOnes()
    {
        recording();
        var c = Host.client();
        BlockPos o = new BlockPos(-2, 0, -4);
        var s = Materials.schematic("Storage", new Box(BlockPos.ZERO, new BlockPos(3, 0, 0), "main"), new Box(new BlockPos(0, 0, 2), new BlockPos(0, 0, 2), "annex"));
        Materials.put(s, "main", BlockPos.ZERO, SINGLE, stack(Items.DIAMOND, 20), stack(Items.COAL, 5), stack(Items.CRAFTING_TABLE, 4), stack(Items.FURNACE, 2));
        Materials.put(s, "main", new BlockPos(2, 0, 0), LEFT, stack(Items.IRON_INGOT, 10));
        Materials.put(s, "main", new BlockPos(3, 0, 0), RIGHT, stack(Items.DIAMOND, 8));
        Materials.put(s, "annex", BlockPos.ZERO, Blocks.BARREL.defaultBlockState(), stack(Items.OAK_PLANKS, 16));
        var p = SchematicPlacement.createFor(s, o, "Storage", true);
        // With the annex switched off, only the main box counts at first.
        p.getRelativeSubRegionPlacement("annex").setEnabled(false);
        Materials.fill(o, SINGLE, stack(Items.DIAMOND, 12), stack(Items.COAL, 5), stack(Items.CRAFTING_TABLE, 4), stack(Items.STONE, 3));
        Host.place(o.offset(2, 0, 0), LEFT);
        Materials.fill(o.offset(3, 0, 0), RIGHT, stack(Items.DIAMOND, 9), stack(Items.IRON_INGOT, 6));
        Host.place(o.offset(0, 0, 2), Blocks.BARREL.defaultBlockState());
        c.setScreenAndShow(new GuiMaterialList(new MaterialListPlacement(p)));
        Materials.click("Storage materials");
        // Diamond: 20 in the single chest plus 8 in the right half gives 28 expected, and the
        // world holds 12 plus 9 = 21. The single chest is 8 short and the double chest is 1 over.
        assertEquals("Diamond 28 8 21 1", Materials.line("Diamond"));
        // Stone exists only in the world, so all 3 actual are extra.
        assertEquals("Stone 0 0 3 3", Materials.line("Stone"));

        // The annex's barrel was never opened: every figure becomes a lower bound.
        p.getRelativeSubRegionPlacement("annex").setEnabled(true);
        Materials.click("Refresh");
        assertEquals("Oak Planks 16 ≥0 ≥0 ≥0", Materials.line("Oak Planks"));
        Materials.click("§lExtra");
        assertEquals(78, Materials.y("Stone"));
        // One notch down takes Stone off the list (-1) and lifts Diamond to row 78.
        c.gui.screen().mouseScrolled(100, 120, 0, -1);
        assertEquals(List.of(-1, 78), List.of(Materials.y("Stone"), Materials.y("Diamond")));
        // A left press on the scrollbar drags it; held at its top, the first rows show again.
        c.extractFrame(413, 50);
        c.gui.screen().mouseClicked(new MouseButtonEvent(413, 50, 0), false);
        c.extractFrame(413, 50);
        c.gui.screen().mouseReleased(new MouseButtonEvent(413, 50, 0));
        assertEquals(78, Materials.y("Stone"));
        Materials.click("Missing only: OFF");
        // Missing only hides Coal, whose 5 are all present, and keeps Diamond, which is short.
        assertEquals(List.of(-1, 78), List.of(Materials.y("Coal"), Materials.y("Diamond")));
        Materials.click("Search items");
        // Typed characters go to the search field, which keeps Iron Ingot and hides Diamond.
        for (char ch : "iron".toCharArray()) c.gui.screen().charTyped(new CharacterEvent(ch, 0));
        assertEquals(List.of(78, -1), List.of(Materials.y("Iron Ingot"), Materials.y("Diamond")));
    }

    @Test
    void doubleChestsAndUnknownHalvesGroupContainers()
    {
        recording();
        BlockPos o = new BlockPos(3, 0, 3);
        // A double chest (right half saved empty), two single chests, a lone left half.
        var s = Materials.schematic("Groups", new Box(BlockPos.ZERO, new BlockPos(2, 0, 4), "main"));
        Materials.put(s, "main", BlockPos.ZERO, LEFT, stack(Items.DIAMOND, 8));
        Materials.put(s, "main", new BlockPos(1, 0, 0), RIGHT);
        Materials.put(s, "main", new BlockPos(0, 0, 2), SINGLE, stack(Items.IRON_INGOT, 10));
        Materials.put(s, "main", new BlockPos(2, 0, 2), SINGLE);
        Materials.put(s, "main", new BlockPos(0, 0, 4), LEFT, stack(Items.COAL, 5));
        Host.place(o, LEFT);
        Materials.fill(o.offset(1, 0, 0), RIGHT, stack(Items.DIAMOND, 8));
        Materials.fill(o.offset(0, 0, 2), SINGLE, stack(Items.IRON_INGOT, 4));
        Materials.fill(o.offset(2, 0, 2), SINGLE, stack(Items.IRON_INGOT, 6));
        var m = new StorageMaterialList(new MaterialListPlacement(SchematicPlacement.createFor(s, o, "Groups", true)));
        // refresh builds the rows without any screen.
        m.refresh();
        // Iron Ingot: the first single chest expects 10 and holds 4, so 6 are missing. The second
        // expects none and holds 6, so 6 are extra, and the two totals do not cancel out.
        assertEquals(List.of("Diamond 8 8 0 0", "Iron Ingot 10 10 6 6", "Coal 5 0 0 0"),
                m.rows.stream().map(r -> r.key().stack().getHoverName().getString() + " " + r.expected() + " " + r.actual() + " " + r.missing() + " " + r.extra()).toList());
        assertEquals(List.of(5, 1, 2), List.of(m.expectedKnown, m.expectedUnknown, m.actualUnknown));
    }

    @Test
    void withoutAWorldRowsComeFromTheBlockEntitiesLeavingOutConflictingOnes()
    {
        Host.world();
        // With the world gone, the rows can only come from the schematic's block entities.
        Host.client().disconnect();
        // Boxes a and b cover the same cells, so the chest at (2, 0, 0) holds coal 1 in one box
        // and coal 2 in the other.
        var s = Materials.schematic("Offline", new Box(BlockPos.ZERO, new BlockPos(2, 0, 0), "a"), new Box(BlockPos.ZERO, new BlockPos(2, 0, 0), "b"));
        // The diamond chest carries an observation marked complete with size 27, taken 200 hours
        // ago, which the final check counts as stale.
        Materials.put(s, "a", BlockPos.ZERO, SINGLE, stack(Items.DIAMOND, 3), stack(Items.DIAMOND, 4)).put(InventoryData.OBSERVATION, new CompoundData()
                .putInt("Schema", 1).putBoolean("Complete", true).putInt("Size", 27).putLong("Observed", System.currentTimeMillis() - 200 * 3_600_000L));
        Materials.put(s, "a", new BlockPos(2, 0, 0), SINGLE, stack(Items.COAL, 1));
        Materials.put(s, "b", new BlockPos(2, 0, 0), SINGLE, stack(Items.COAL, 2));
        var list = new MaterialListSchematic(s, List.of("a", "b"));
        Host.client().setScreenAndShow(new GuiMaterialList(list));
        Materials.click("Storage materials");
        // Without a world, rows are labelled by item id and show only the expected 3 + 4 = 7. The
        // other columns are dashes.
        assertEquals("minecraft:diamond 7 — — —", Materials.line("minecraft:diamond"));
        // The coal row is left out because its two boxes disagree.
        assertEquals(-1, Materials.y("minecraft:coal"));
        Materials.click("Missing only: OFF");
        assertEquals(30, Materials.y("Missing only: OFF"));
        var m = new StorageMaterialList(list);
        m.refresh();
        assertEquals(List.of(1, 1, 1, 1), List.of(m.expectedKnown, m.expectedUnknown, m.conflicts, m.stale));
    }
}
