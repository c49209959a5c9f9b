/*
 * Covers the group editor reached from the dashboard, and the rules StorageGroups applies to
 * names, per-server lists, selection, the group limit and deletion. The screen test creates,
 * renames and deletes a group through clicks at fixed positions. It then checks that deleting also
 * clears the group from a tracked storage, from the selection and from a material list bound to
 * it.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.*;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;

import java.util.List;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The manage-groups screen, and the rules of StorageGroups. */
class StorageGroupsTest
{
    @Test
    void manageGroupsCreatesRenamesAndDeletesAfterConfirm()
    {
        var client = Host.world();
        String server = StorageGroups.server();
        // A tracked storage and the material list of a saved one-box schematic give the deletion
        // something to clear.
        var key = Host.track(new BlockPos(2, 1, 2), new ItemStack(Items.COAL, 2));
        var area = new AreaSelection("hut");
        area.addSubRegionBox(new Box(BlockPos.ZERO, new BlockPos(1, 1, 1), "main"));
        var schematic = LitematicaSchematic.createEmptySchematic(area);
        schematic.writeToFile(client.gameDirectory.toPath().resolve("schematics"), "hut", true);
        var list = new MaterialListSchematic(schematic, List.of("main"));
        DataManager.setMaterialList(list);
        Host.press(67);
        DashboardTest.press("storages.groups.manage");
        Host.click(20, 36, 0);
        Host.type("Ores");
        Host.click(20, 62, 0);
        Host.click(20, 36, 0);
        // Four backspaces and two spaces leave a blank name, and creating with it adds nothing.
        Host.type("\b\b\b\b  ");
        Host.click(20, 62, 0);
        assertEquals(List.of("Ores"), List.copyOf(StorageGroups.groups(server).values()));
        Host.click(20, 36, 0);
        // Two backspaces remove the two spaces, and the click at y 116 renames the only group.
        Host.type("\b\bMetal");
        Host.click(20, 116, 0);
        String id = StorageGroups.groups(server).keySet().iterator().next();
        assertEquals("Metal", StorageGroups.name(server, id));
        // The storage, the selection and the material list are all tied to the group, so the
        // delete below has to undo each of them.
        TrackedStorageStore.edit(key, "", id);
        StorageGroups.select(server, id);
        StorageGroups.bind(server, list, id);
        Host.click(20, 142, 0);
        // Declining the confirmation keeps the group.
        Host.click(220, 140, 0);
        assertEquals("Metal", StorageGroups.name(server, id));
        Host.click(20, 142, 0);
        assertInstanceOf(ConfirmScreen.class, client.gui.screen());
        // Confirming deletes the group and clears the storage's group, returns the selection to *,
        // and removes the list's binding.
        Host.click(60, 140, 0);
        assertTrue(StorageGroups.groups(server).isEmpty());
        assertEquals("", TrackedStorageStore.get(key).group());
        assertEquals("*", StorageGroups.selection(server, null));
        assertFalse(StorageGroups.bound(server, list));
        // The last button leads back to the settings screen.
        Host.click(20, 174, 0);
        assertInstanceOf(SettingsScreen.class, client.gui.screen());
        TrackedStorageStore.remove(key);
        DataManager.setMaterialList(null);
        client.setScreenAndShow(null);
    }

    @Test
    void groupRules()
    {
        Host.world();
        String server = StorageGroups.server();
        // Names are trimmed, and a blank name gives null.
        assertNull(StorageGroups.create(server, " \t "));
        String stone = StorageGroups.create(server, "  Stone ");
        assertEquals("Stone", StorageGroups.name(server, stone));
        // Names match regardless of case, so STONE returns the existing id.
        assertEquals(stone, StorageGroups.create(server, "STONE"));
        // A 70-character name is cut to 64 characters.
        assertEquals(64, StorageGroups.name(server, StorageGroups.create(server, "x".repeat(70))).length());
        // A blank rename and a rename of an unknown id both change nothing.
        StorageGroups.rename(server, stone, "  ");
        StorageGroups.rename(server, "no-such-id", "Rock");
        assertEquals("Stone", StorageGroups.name(server, stone));
        // Groups are kept per server, so another server id sees none.
        assertTrue(StorageGroups.groups("elsewhere").isEmpty());
        StorageGroups.select(server, "no-such-id");
        // Selecting an unknown id leaves the selection at *.
        assertEquals("*", StorageGroups.selection(server, null));
        var key = Host.track(new BlockPos(-2, 1, -2), new ItemStack(Items.COAL, 2));
        TrackedStorageStore.edit(key, "Box", "no-such-id");
        // An edit that names an unknown group does not store the label either.
        assertEquals("", TrackedStorageStore.get(key).label());
        while (StorageGroups.groups(server).size() < 256) StorageGroups.create(server, "g" + StorageGroups.groups(server).size());
        // The loop above fills the list to 256 groups, naming each by the current size so the
        // names stay distinct. One more group is refused.
        assertNull(StorageGroups.create(server, "one too many"));
        List.copyOf(StorageGroups.groups(server).keySet()).forEach(id -> StorageGroups.delete(server, id));
        // The name of a deleted id reads as Unknown group.
        assertEquals("Unknown group", StorageGroups.name(server, stone));
        TrackedStorageStore.remove(key);
    }
}
