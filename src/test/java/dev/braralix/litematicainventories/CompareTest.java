/*
 * Tests the comparison of an opened container with what the schematic placements expect there. It
 * covers the slot colours, the ghost items and tooltips drawn over the real screen, the nested
 * shulker differences with Shift paging, the rule for each slot, per-item totals with their
 * overflow check, the merging of expected entries from several placements, the reading of saved
 * block-entity data, and the mapping of positions and chest states through every rotation and
 * mirror. The helpers build stacks and shulker boxes and draw frames with the mouse over a given
 * slot. They also turn drawn fills back into slot numbers and colours and pull out the first
 * tooltip text.
 */
package dev.braralix.litematicainventories;

import static dev.braralix.litematicainventories.ComparisonEngine.Status.*;
import static dev.braralix.litematicainventories.SchematicInventoryResolver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.Test;

class CompareTest
{
    /**
     * Base state for every chest here; the variants are made from it with setValue.
     */
    private static final BlockState CHEST = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.NORTH);

    @Test
    void openedChestShowsStatusesGhostTooltipsAndNestedPages()
    {
        var client = Host.world();
        var schematic = Materials.schematic("s", new Box(new BlockPos(0, 0, 0), new BlockPos(3, 0, 2), "r"));
        // The schematic chest sits at region position (2, 0, 1), and its slot 4 is expected to be
        // empty.
        Materials.put(schematic, "r", new BlockPos(2, 0, 1), CHEST, stack(Items.DIAMOND, 5), stack(Items.IRON_INGOT, 16), stack(Items.COAL, 8), stack(Items.STONE, 4), ItemStack.EMPTY, stack(Items.OAK_PLANKS, 32), shulker(Items.DIAMOND));
        // Both placements share the origin (1, 1, 1), so the chest maps to (2, 0, 1) + (1, 1, 1) =
        // (3, 1, 2); the second starts disabled.
        var placement = SchematicPlacement.createFor(schematic, new BlockPos(1, 1, 1), "plain", true);
        var second = SchematicPlacement.createFor(schematic, new BlockPos(1, 1, 1), "second", false);
        DataManager.getSchematicPlacementManager().addSchematicPlacement(placement);
        DataManager.getSchematicPlacementManager().addSchematicPlacement(second);
        BlockPos pos = new BlockPos(3, 1, 2);
        // The placed chest faces east, not north, and is still compared, since a single chest's
        // facing does not matter (see mergeCompatibilityAndSavedContents).
        Host.place(pos, CHEST.setValue(ChestBlock.FACING, Direction.EAST));
        try
        {
            var menu = Host.open(pos);
            // Before the contents packet nothing is coloured and the tooltip says it is waiting.
            assertEquals("Waiting for the container contents", tooltip(frame(menu, 0)));
            assertEquals(List.of(), fills(frame(menu, 0)));
            // Against the expected slots: slot 0 is empty, 10 iron is short of 16, 12 coal is over
            // 8, planks stand where stone was expected, diamonds are in the expected-empty slot 4,
            // slot 5 matches, and the shulker holds iron instead of diamonds.
            Host.content(menu, ItemStack.EMPTY, stack(Items.IRON_INGOT, 10), stack(Items.COAL, 12), stack(Items.OAK_PLANKS, 4), stack(Items.DIAMOND, 2), stack(Items.OAK_PLANKS, 32), shulker(Items.IRON_INGOT));
            var frame = frame(menu, 1);
            // Each entry is slot and colour: the short and the over slots share one colour, the
            // wrong item and the differing shulker share another, and the matching slot 5 gets no
            // fill.
            assertEquals(List.of("0 665599FF", "1 66FFCC44", "2 66FFCC44", "3 66FF5555", "4 66FF77BB", "6 66FF5555"), fills(frame));
            // Only the empty slot 0 gets a ghost, drawing the expected 5 diamonds.
            assertEquals(List.of("item 5 Diamond"), frame.recorded().stream().filter(d -> d.item() != null && GhostItems.contains(d.item())).map(d -> d.kind() + " " + d.text()).toList());
            assertEquals("Iron Ingot\nExpected count: 16\nMissing: 6", tooltip(frame));
            assertEquals("Coal\nExpected count: 8\nExtra: 4", tooltip(frame(menu, 2)));
            assertEquals("Expected: Diamond x5", tooltip(frame(menu, 0)));
            assertEquals("Oak Planks\nExpected: Stone x4", tooltip(frame(menu, 3)));
            // All nine nested slots differ, so the collapsed tooltip only counts them.
            assertEquals("Shulker Box\nExpected: Shulker Box x1\n9 nested differences\nHold Shift for details", tooltip(frame(menu, 6)));
            // Key 340 is the Shift the tooltip asks for; holding it lists the differences a page
            // at a time.
            InputConstants.setKeyDown(340, true);
            // Page 1 stops at slot 8, so the ninth difference falls on page 2, reached by
            // scrolling down with Shift held.
            assertTrue(tooltip(frame(menu, 6)).endsWith("Slot 8: expected Diamond ×1, found Iron Ingot ×1\nPage 1 of 2 (scroll with Shift)"));
            assertTrue(client.gui.screen().mouseScrolled(0, 0, 0, -1));
            assertTrue(tooltip(frame(menu, 6)).endsWith("differences\nSlot 9: expected Diamond ×1, found Iron Ingot ×1\nPage 2 of 2 (scroll with Shift)"));
            InputConstants.setKeyDown(340, false);
            // Without Shift the screen does not take the scroll.
            assertFalse(client.gui.screen().mouseScrolled(0, 0, 0, 1));

            StorageSettings.INSTANCE.overlay = false;
            // With the overlay off, neither fills nor tooltips are drawn.
            assertEquals(List.of(), fills(frame(menu, 0)));
            assertEquals("", tooltip(frame(menu, 0)));
            StorageSettings.INSTANCE.overlay = true;
            // A second enabled placement over the chest makes it ambiguous: no overlay.
            second.setEnabled(true);
            client.player.closeContainer();
            menu = Host.open(pos);
            // Sends the contents with no items.
            Host.content(menu);
            assertEquals(List.of(), fills(frame(menu, 0)));
        }
        finally
        {
            // The world and these settings are shared with other tests, so they are restored even
            // when an assertion fails.
            StorageSettings.INSTANCE.overlay = true;
            InputConstants.setKeyDown(340, false);
            placement.setEnabled(false);
            second.setEnabled(false);
            client.player.closeContainer();
        }
    }

    @Test
    void slotComparisonTotalsAndNestedDifferences()
    {
        ItemStack named = stack(Items.STONE, 4);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Cobble"));
        ItemStack d5 = stack(Items.DIAMOND, 5);
        // strict(expected, actual) for: both empty, only actual set, only expected set, another
        // item, a custom name on one side, 5 vs 3, 5 vs 7, and equal stacks.
        assertEquals(List.of(MATCH, EXTRA, MISSING, WRONG, WRONG, UNDER, OVER, MATCH), List.of(InventoryComparator.strict(ItemStack.EMPTY, ItemStack.EMPTY),
                InventoryComparator.strict(ItemStack.EMPTY, d5), InventoryComparator.strict(d5, ItemStack.EMPTY), InventoryComparator.strict(d5, stack(Items.COAL, 5)),
                InventoryComparator.strict(named, stack(Items.STONE, 4)), InventoryComparator.strict(d5, stack(Items.DIAMOND, 3)),
                InventoryComparator.strict(d5, stack(Items.DIAMOND, 7)), InventoryComparator.strict(d5, stack(Items.DIAMOND, 5))));
        // No expected amount gives UNKNOWN.
        assertEquals(UNKNOWN, ComparisonEngine.strict(null, InventoryComparator.amount(d5)));
        // Two zero amounts match even with different keys.
        assertEquals(MATCH, ComparisonEngine.strict(new ComparisonEngine.Amount<>("a", 0), new ComparisonEngine.Amount<>("b", 0)));
        // Totals are kept per item; empty stacks add nothing.
        var totals = ComparisonEngine.aggregate(List.of(InventoryComparator.amount(d5), InventoryComparator.amount(named), InventoryComparator.amount(stack(Items.DIAMOND, 3))),
                List.of(InventoryComparator.amount(stack(Items.DIAMOND, 2)), InventoryComparator.amount(stack(Items.STONE, 4)), InventoryComparator.amount(ItemStack.EMPTY)));
        // Diamond: expected 5 + 3 = 8, found 2, 6 missing; the named stone and the plain stone are
        // separate keys (4 expected and 4 found), each read as expected, found, missing, extra.
        assertEquals(List.of(new ComparisonEngine.Totals(8, 2, 6, 0), new ComparisonEngine.Totals(4, 0, 4, 0), new ComparisonEngine.Totals(0, 4, 0, 4)), List.copyOf(totals.values()));
        // Summing Long.MAX_VALUE and 1 for the same key throws instead of wrapping.
        assertThrows(ArithmeticException.class, () -> ComparisonEngine.counts(List.of(new ComparisonEngine.Amount<>("a", Long.MAX_VALUE), new ComparisonEngine.Amount<>("a", 1))));

        // Nested: another item has no differences; same box and count descends (path "1 › 1"); pages clamp.
        assertTrue(NestedContents.compare(shulker(Items.DIAMOND), stack(Items.CHEST, 1)).differences().isEmpty());
        // The outer boxes match in item and count, so the comparison goes into slot 1 and finds
        // the nine differing inner slots, named "1 › 1" up to "1 › 9".
        var inner = NestedContents.compare(box(shulker(Items.DIAMOND)), box(shulker(Items.COAL)));
        assertEquals(9, inner.differences().size());
        assertEquals("1 › 1", inner.differences().getFirst().slot());
        // Page 5 does not exist; it clamps to the last page, whose first line is the ninth
        // difference.
        assertEquals("Slot 1 › 9: expected Diamond ×1, found Coal ×1", inner.tooltip(true, 5).get(1).getString());
        // At four levels down the comparison stops going deeper and reports the whole box as
        // differing.
        assertEquals("Slot 1 › 1 › 1 › 1: contents differ (expected Shulker Box ×1, found Shulker Box ×1)",
                NestedContents.compare(box(box(box(box(shulker(Items.DIAMOND))))), box(box(box(box(shulker(Items.COAL)))))).tooltip(true).get(1).getString());
    }

    @Test
    void mergeCompatibilityAndSavedContents()
    {
        Host.client();
        BlockState left = CHEST.setValue(ChestBlock.TYPE, ChestType.LEFT);
        // Single chests match whatever their facing; chest halves need the same facing and the
        // same type, other blocks do not match, and a barrel matches with any facing.
        assertTrue(compatible(CHEST, CHEST.setValue(ChestBlock.FACING, Direction.EAST)));
        assertFalse(compatible(left, left.setValue(ChestBlock.FACING, Direction.EAST)));
        assertFalse(compatible(left, CHEST.setValue(ChestBlock.TYPE, ChestType.RIGHT)));
        assertFalse(compatible(CHEST, Blocks.TRAPPED_CHEST.defaultBlockState()));
        assertTrue(compatible(Blocks.BARREL.defaultBlockState(), Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP)));

        var a = expected(CHEST, true, stack(Items.DIAMOND, 1));
        // Merging into null gives the entry, and an equal entry leaves it as is.
        assertEquals(a, merge(null, a));
        assertEquals(a, merge(a, expected(CHEST, true, stack(Items.DIAMOND, 1))));
        for (var other : List.of(expected(CHEST, true, stack(Items.DIAMOND, 2)), expected(CHEST, false), expected(left, true, stack(Items.DIAMOND, 1))))
        {
            var merged = merge(a, other);
            // A different count, an unknown entry or another block state gives a conflict with no
            // known items, and merging more into a conflict keeps it a conflict.
            assertTrue(merged.conflict() && !merged.known() && merged.items().isEmpty());
            assertTrue(merge(merged, a).conflict());
        }

        // Saved data: a wrong envelope or unknown item makes the contents unknown; no block entity too.
        var schematic = Materials.schematic("s", new Box(new BlockPos(0, 0, 0), new BlockPos(2, 0, 0), "r"));
        Materials.put(schematic, "r", new BlockPos(0, 0, 0), CHEST, stack(Items.COAL, 3));
        Materials.put(schematic, "r", new BlockPos(1, 0, 0), CHEST, stack(Items.COAL, 3));
        // Set straight in the block container, this third chest has a state but no block entity.
        schematic.getSubRegionContainer("r").set(2, 0, 0, CHEST);
        var tiles = schematic.getBlockEntityMapForRegion("r");
        // The test expects this record on the first chest to mark it incomplete.
        tiles.get(new BlockPos(0, 0, 0)).put(InventoryData.OBSERVATION, new CompoundData().putInt("Schema", 1).putBoolean("Complete", true).putInt("Size", 9));
        // An item id not in the registry makes the second chest's contents unknown.
        tiles.get(new BlockPos(1, 0, 0)).getList("Items").getCompoundAt(0).putString("id", "minecraft:nothing");
        // Each entry is unknown, with its source naming the reason; the chest with no block entity
        // keeps the plain source.
        assertEquals(List.of("s (incomplete)", "s (unknown item/component)", "s"), List.of(0, 1, 2).stream().map(x -> read(schematic, "r", new BlockPos(x, 0, 0), BlockPos.ZERO, "s"))
                .peek(e -> assertFalse(e.known())).map(Expected::source).toList());
        schematic.getSubRegionContainer("r").set(2, 0, 0, Blocks.STONE.defaultBlockState());
        // A position with no container block gives no entry.
        assertNull(read(schematic, "r", new BlockPos(2, 0, 0), BlockPos.ZERO, "s"));
    }

    @Test
    void placementsMapPositionsAndChestStatesBothWays()
    {
        Host.client();
        // pos1 above pos2 on x and z: negative area sizes. A double chest facing north at array x 1 (LEFT) and 2 (RIGHT).
        var schematic = Materials.schematic("s", new Box(new BlockPos(3, 0, 3), new BlockPos(0, 1, 1), "r"));
        BlockPos pa = new BlockPos(1, 0, 1), pb = new BlockPos(2, 0, 1);
        Materials.put(schematic, "r", pa, CHEST.setValue(ChestBlock.TYPE, ChestType.LEFT), stack(Items.IRON_INGOT, 7));
        Materials.put(schematic, "r", pb, CHEST.setValue(ChestBlock.TYPE, ChestType.RIGHT), stack(Items.COAL, 2));
        var p = SchematicPlacement.createFor(schematic, new BlockPos(40, 5, -30), "p", true);
        var sub = p.getRelativeSubRegionPlacement("r");
        // Checked by hand: clockwise 90 after a left-right mirror puts the chest at origin + (1,0,1) and (1,0,2), facing west.
        p.setRotation(Rotation.CLOCKWISE_90);
        p.setMirror(Mirror.LEFT_RIGHT);
        // Each result is the placement origin (40, 5, -30) plus the offsets checked by hand, (1,
        // 0, 1) and (1, 0, 2).
        assertEquals(List.of(new BlockPos(41, 5, -29), new BlockPos(41, 5, -28)), List.of(world(p, "r", pa), world(p, "r", pb)));
        // The state read back is transformed too: facing west, and the mirror turns the left half
        // into a right one.
        assertEquals(CHEST.setValue(ChestBlock.FACING, Direction.WEST).setValue(ChestBlock.TYPE, ChestType.RIGHT), at(p, new BlockPos(41, 5, -29)).state());
        // Every rotation and mirror of the placement and the sub-region: 4 * 3 * 4 * 3 = 144
        // cases. Each one checks that local() undoes world(), that the two halves still point at
        // each other, and that the items follow the state.
        for (Rotation rotation : Rotation.values()) for (Mirror mirror : Mirror.values()) for (Rotation subRotation : Rotation.values()) for (Mirror subMirror : Mirror.values())
        {
            p.setRotation(rotation);
            p.setMirror(mirror);
            sub.setRotation(subRotation);
            sub.setMirror(subMirror);
            BlockPos a = world(p, "r", pa), b = world(p, "r", pb);
            assertEquals(pa, local(p, "r", a));
            var ea = at(p, a);
            String combo = rotation + " " + mirror + " " + subRotation + " " + subMirror;
            assertEquals(b, ChestBlock.getConnectedBlockPos(a, ea.state()), combo);
            assertEquals(a, ChestBlock.getConnectedBlockPos(b, at(p, b).state()), combo);
            assertTrue(ItemStack.matches(stack(Items.IRON_INGOT, 7), ea.items().getFirst()), combo);
        }
        // Five blocks up lies outside the two-block-high region.
        assertNull(at(p, world(p, "r", pa).offset(0, 5, 0)));
        sub.setEnabled(false);
        // A disabled sub-region expects nothing.
        assertNull(at(p, world(p, "r", pa)));
    }

    /**
     * Entry at the origin with the given state and items; the last fields are the same for every
     * entry, with "x" as the source.
     */
    private static Expected expected(BlockState state, boolean known, ItemStack... items)
    {
        return new Expected(BlockPos.ZERO, state, List.of(items), known, false, 0, "x");
    }

    private static ItemStack stack(Item item, int count)
    {
        return new ItemStack(item, count);
    }

    /** A shulker box holding one of the item in each of its first nine slots. */
    private static ItemStack shulker(Item item)
    {
        // Each slot gets a count of one.
        return box(Collections.nCopies(9, stack(item, 1)).toArray(ItemStack[]::new));
    }

    private static ItemStack box(ItemStack... contents)
    {
        ItemStack box = stack(Items.SHULKER_BOX, 1);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(contents)));
        return box;
    }

    /** A frame with the mouse over the menu's slot; the panel's first fill gives its corner. */
    private static GuiGraphicsExtractor frame(AbstractContainerMenu menu, int slot)
    {
        // The first thing drawn is the container panel, and its corner locates every slot.
        var panel = Host.client().extractFrame(0, 0).recorded().getFirst();
        // Slot positions are relative to the panel; adding 8 puts the mouse in the middle of the
        // 16-pixel slot.
        return Host.client().extractFrame(panel.x() + menu.slots.get(slot).x + 8, panel.y() + menu.slots.get(slot).y + 8);
    }

    private static List<String> fills(GuiGraphicsExtractor frame)
    {
        var panel = frame.recorded().getFirst();
        // Skipping the panel fill, each fill's offset is turned into slot = column + row * 9 with
        // 18-pixel cells; for example, a fill 8 + 36 pixels right of the panel and 18 down is slot
        // 2.
        return frame.recorded().stream().skip(1).filter(d -> d.kind().equals("fill"))
                .map(d -> (d.x() - panel.x() - 8) / 18 + (d.y() - panel.y() - 18) / 18 * 9 + " " + String.format("%08X", d.color())).toList();
    }

    private static String tooltip(GuiGraphicsExtractor frame)
    {
        // An empty string stands for no tooltip.
        return frame.recorded().stream().filter(d -> d.kind().equals("tooltip")).map(GuiGraphicsExtractor.Drawn::text).findFirst().orElse("");
    }
}
