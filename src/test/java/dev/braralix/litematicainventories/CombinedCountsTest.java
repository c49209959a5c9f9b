/*
 * Tests how tracked storages add to the counts of a Litematica material list: the rows, the
 * tooltip breakdown, the progress line, the HUD, group selection and binding, the multiplier and
 * the ender chest rules. One world serves every test. It is built once with 30 stone in a chest
 * put in group A and 5 oak planks in an ungrouped chest. Before each test the combined setting,
 * the server's group selection and the first two hotbar slots are reset, with 10 stone in slot 0.
 * Materials and Host are the helpers that build lists, read drawn lines and drive the client.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.config.Configs;
import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.malilib.config.HudAlignment;
import fi.dy.masa.malilib.registry.Registry;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tracked: 30 stone in group A, 5 oak planks ungrouped; 10 stone at hand. */
class CombinedCountsTest
{
    /**
     * Server id and group A's id, set once in storages() and read by every test.
     */
    private static String server, groupA;

    @BeforeAll
    static void storages()
    {
        Host.world();
        var chestA = Host.track(new BlockPos(2, 0, 3), Blocks.CHEST.defaultBlockState(), new ItemStack(Items.STONE, 30));
        Host.track(new BlockPos(-3, 0, 2), Blocks.CHEST.defaultBlockState(), new ItemStack(Items.OAK_PLANKS, 5));
        server = StorageGroups.server();
        groupA = StorageGroups.create(server, "A");
        // Puts chest A in group A, so choosing a group changes which of the two chests counts.
        TrackedStorageStore.edit(chestA, "", groupA);
    }

    @BeforeEach
    void reset()
    {
        StorageSettings.INSTANCE.includeTrackedResources = false;
        // Every test starts with all tracked storages counted.
        StorageGroups.select(server, StorageGroups.ALL);
        var inventory = Host.client().player.getInventory();
        inventory.setItem(0, new ItemStack(Items.STONE, 10));
        inventory.setItem(1, ItemStack.EMPTY);
        // The tick is what refreshes the counts from the inventory; the last test shows collected
        // staying at 40 until a tick makes it 45.
        Host.client().tick();
    }

    @Test
    void combinedModeAddsTheSelectedGroupsStoragesToRowsProgressTooltipAndHud()
    {
        var c = Host.client();
        var list = Materials.house("counts");
        c.setScreenAndShow(new GuiMaterialList(list));
        // Litematica-only mode: the 30 tracked stone do not count yet, so only the 10 in the
        // inventory show as available.
        assertEquals("Stone 64 64 10", Materials.line("Stone"));
        assertEquals(218, Materials.y("Total:"));
        Materials.click("Counting: Litematica only");
        StorageSettings.INSTANCE.resourceBreakdown = true;
        // Combined mode: available is 10 + 30 = 40, and still needed is 64 - 40 = 24.
        assertEquals("Stone 64 24 40", Materials.line("Stone"));
        // The breakdown adds inventory 10, ender chest 0 and tracked 30 for 40 available, and the
        // tooltip sits over the first row at (30, 70).
        assertEquals("Stone\nAvailable: 40\nInventory: 10\nEnder chest: 0\nTracked storages: 30\nStill needed: 24", Materials.tooltip(30, 70));
        StorageSettings.INSTANCE.resourceBreakdown = false;
        // Collected is 40 stone plus 5 planks, 45 out of 64 + 10 = 74, leaving 29; 45 / 74 gives
        // 60.8 percent.
        String all = "Collected 45 of 74, 29 still needed (60.8 p";
        assertEquals(all, Materials.line("Collected"));
        // The Total line is no longer drawn in combined mode, so its y is -1.
        assertEquals(-1, Materials.y("Total:"));
        var hud = new GuiGraphicsExtractor(new GuiRenderState());
        list.getHudRenderer().render(hud, 0, 0, HudAlignment.TOP_LEFT);
        // The HUD lists what is still needed: 24 stone and 10 - 5 = 5 oak planks.
        assertEquals(List.of("counts", "Stone: 24", "Oak Planks: 5"), hud.recorded().stream().filter(d -> d.kind().equals("text")).map(d -> d.text()).toList());

        StorageGroups.select(server, groupA);
        // With group A selected the ungrouped planks chest drops out: 10 required, 10 needed, 0
        // available.
        assertEquals("Oak Planks 10 10 0", Materials.line("Oak Planks"));
        StorageGroups.select(server, "");
        // With this selection the group A chest does not count either, so stone needs 64 - 10 =
        // 54.
        assertEquals("Stone 64 54 10", Materials.line("Stone"));
        // A binding on the list beats the server's ALL selection: only group A's 30 stone are
        // added, so collected is 10 + 30 = 40 and 74 - 40 = 34 are still needed (54.1 percent).
        StorageGroups.bind(server, list, groupA);
        StorageGroups.select(server, StorageGroups.ALL);
        assertEquals("Collected 40 of 74, 34 still needed (54.1 p", Materials.line("Collected"));
        StorageGroups.unbind(server, list);
        // Unbinding brings back the totals of all storages.
        assertEquals(all, Materials.line("Collected"));
    }

    @Test
    void requiredRemainingAndBreakdownFollowMultiplierInventoryAndEnderChest()
    {
        var c = Host.client();
        var list = Materials.house("rules");
        StorageSettings.INSTANCE.includeTrackedResources = true;
        var stone = list.getMaterialsAll().get(0);
        var planks = list.getMaterialsAll().get(1);
        assertEquals(64, ResourceAccounting.required(stone, list));
        list.setMultiplier(3);
        // A multiplier of 3 makes the stone required 64 * 3 = 192 (a long) and the remaining 192 -
        // 40 = 152.
        assertEquals(List.of(192L, 152), List.of(ResourceAccounting.required(stone, list), ResourceAccounting.remaining(stone, list)));
        list.setMultiplier(1);

        // 100 stone at hand: none remains, for hide-available and sorting.
        c.player.getInventory().setItem(0, new ItemStack(Items.STONE, 100));
        c.tick();
        // 100 at hand plus 30 tracked covers the 64 required, so nothing remains.
        assertEquals(0, ResourceAccounting.remaining(stone, list));
        list.setSortCriteria(MaterialListBase.SortCriteria.COUNT_MISSING);
        c.setScreenAndShow(new GuiMaterialList(list));
        // Sorting by count missing draws planks, still short, above stone, which is covered.
        assertTrue(Materials.y("Oak Planks") < Materials.y("Stone"));
        list.setHideAvailable(true);
        // The screen must be laid out again for hide-available to remove the covered stone row.
        c.gui.screen().init(427, 240);
        assertEquals(-1, Materials.y("Stone"));

        // The cached ender chest counts, but not beside a tracked (personal) one.
        Configs.Generic.MATERIAL_LIST_COUNT_ENDER_CACHE.setBooleanValue(true);
        Registry.ENTITY_DATA_REGISTRY.chestTracker().setEnderCache(new NbtInventory(List.of(new ItemStack(Items.OAK_PLANKS, 3))));
        c.tick();
        // With the cache counted, the planks break down as 0 in the inventory, 3 in the ender
        // chest and 5 tracked.
        assertEquals(new ResourceAccounting.Breakdown(0, 3, 5), ResourceAccounting.breakdown(planks.getStack(), list));
        BlockPos ender = new BlockPos(1, 0, -2);
        // A tracked ender chest with 7 planks takes the place of the cached 3, and its planks are
        // not added again to the tracked 5.
        Host.track(ender, Blocks.ENDER_CHEST.defaultBlockState(), new ItemStack(Items.OAK_PLANKS, 7));
        c.player.getInventory().setItem(0, new ItemStack(Items.STONE, 100));
        c.tick();
        assertEquals(new ResourceAccounting.Breakdown(0, 7, 5), ResourceAccounting.breakdown(planks.getStack(), list));
        // 5 + 7 planks cover the 10 required and stone is covered, so the HUD has nothing to draw
        // and returns 0.
        assertEquals(0, list.getHudRenderer().render(new GuiGraphicsExtractor(new GuiRenderState()), 0, 0, HudAlignment.TOP_LEFT));
        // Tracks the ender chest again with no items and turns the cache option off, so later
        // tests see neither.
        Host.track(ender, Blocks.ENDER_CHEST.defaultBlockState());
        Configs.Generic.MATERIAL_LIST_COUNT_ENDER_CACHE.setBooleanValue(false);
    }

    @Test
    void selectionFallsBackAndViewsRenewOnGenerationAndRevision()
    {
        var c = Host.client();
        var list = Materials.house("views");
        StorageSettings.INSTANCE.includeTrackedResources = true;
        c.tick();
        StorageGroups.select(server, "no-such-group");
        // An unknown group id falls back to ALL.
        assertEquals(StorageGroups.ALL, StorageGroups.selection(server, list));
        String b = StorageGroups.create(server, "B");
        StorageGroups.bind(server, list, b);
        StorageGroups.select(server, groupA);
        // The list's binding to B wins over the server selection; once B is deleted the server's
        // group A applies.
        assertEquals(b, StorageGroups.selection(server, list));
        StorageGroups.delete(server, b);
        assertEquals(groupA, StorageGroups.selection(server, list));

        // 64 stone plus 10 planks.
        assertEquals(74, ResourceAccounting.progress(list).required());
        list.ignoreEntry(list.getMaterialsAll().get(1));
        // With the planks ignored, 40 of 64 are collected, 24 are still needed, and 40 / 64 gives
        // 62.5 percent.
        assertEquals(new ResourceAccounting.Progress(64, 40, 24, 62.5), ResourceAccounting.progress(list));
        list.clearIgnored();
        c.player.getInventory().setItem(1, new ItemStack(Items.STONE, 5));
        // Stone put in slot 1 counts only after the next tick.
        assertEquals(40, ResourceAccounting.progress(list).collected());
        c.tick();
        assertEquals(45, ResourceAccounting.progress(list).collected());
    }
}
