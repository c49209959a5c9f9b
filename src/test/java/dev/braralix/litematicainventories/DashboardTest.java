/*
 * Drives the settings dashboard through key presses, clicks, drags and typing, and checks the
 * texts it draws. It opens with key 67 and from the Mod Menu entrypoint, and the storages tab
 * groups, filters, counts, searches, collapses, drags, locates and removes storages. It also
 * covers the edit dialog saving or cancelling, and ClientScreenAccess returning the screen shown.
 * The helpers read the current dashboard, click its controls by id and look through a frame drawn
 * with the mouse at (0, 0). Tests clean up the storages and groups they create, since the world is
 * shared.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.*;

import com.terraformersmc.modmenu.api.ModMenuApi;

import fi.dy.masa.malilib.render.RenderUtils;

import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Opening the dashboard, its storages tab, editing a storage, the screen shown. */
class DashboardTest
{
    static StorageDashboard dashboard()
    {
        // The cast fails the test when another screen is shown.
        return (StorageDashboard) Host.client().gui.screen();
    }

    static void press(String id)
    {
        var button = dashboard().controls.get(id);
        // Clicks one pixel inside the control's top-left corner.
        Host.click(button.getX() + 1, button.getY() + 1, 0);
    }

    static List<Drawn> frame()
    {
        return Host.client().extractFrame(0, 0).recorded();
    }

    static boolean shows(String text)
    {
        return frame().stream().anyMatch(d -> d.text().equals(text));
    }

    /** The list line (in the left panel) drawn with a text starting so. */
    static Drawn line(String text)
    {
        // Left of x 200 and below y 84 keeps to the list lines; when no line matches, orElseThrow
        // fails the test.
        return frame().stream().filter(d -> d.kind().equals("text") && d.x() < 200 && d.y() > 84 && d.text().startsWith(text)).findFirst().orElseThrow();
    }

    static void cycle(Runnable click, String until)
    {
        // Clicks at most nine times until the text appears, then asserts that it did, so a cycle
        // that never reaches it fails rather than looping.
        for (int i = 0; i < 9 && !shows(until); i++) click.run();
        assertTrue(shows(until), until);
    }

    @Test
    void key67AndModMenuOpenTheDashboardOnItsStoragesTab()
    {
        var client = Host.world();
        Host.place(new BlockPos(1, 1, 1), net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState());
        Host.open(new BlockPos(1, 1, 1));
        Host.press(67);
        // The key closes the open chest and shows the settings screen on tab 0, the storages tab.
        assertNull(client.player.containerMenu);
        assertEquals(0, assertInstanceOf(SettingsScreen.class, client.gui.screen()).tab);
        // Escape closes the dashboard with no screen left.
        Host.type("\u001b");
        assertNull(client.gui.screen());
        Screen mods = new Screen(Component.literal("Mods")) {};
        client.setScreenAndShow(mods);
        // The screen from the Mod Menu factory is given the mods screen as its parent, and Done
        // returns to it.
        ModMenuApi api = FabricLoaderImpl.INSTANCE.getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        client.setScreenAndShow(api.getModConfigScreenFactory().create(mods));
        assertEquals(0, dashboard().tab);
        press("done");
        assertSame(mods, client.gui.screen());
    }

    @Test
    void storagesTabGroupsFiltersCountsSearchesCollapsesDragsLocatesAndRemoves() throws Exception
    {
        var client = Host.world();
        String server = StorageGroups.server();
        var alpha = Host.track(new BlockPos(3, 1, 3), new ItemStack(Items.DIAMOND, 5));
        var beta = Host.track(new BlockPos(-3, 1, 3), new ItemStack(Items.IRON_INGOT, 7));
        String ores = StorageGroups.create(server, "Ores"), wood = StorageGroups.create(server, "Wood");
        TrackedStorageStore.edit(alpha, "Alpha", ores);
        TrackedStorageStore.edit(beta, "Beta", wood);
        Host.press(67);
        // Each group header shows its count of storages, and the groups start expanded.
        assertTrue(shows("▼ Ores (1)") && shows("Alpha") && shows("▼ Wood (1)"));
        press("filter");
        // The first press filters to storages with no group, which hides the Ores header.
        assertTrue(shows("Group: No group") && !shows("▼ Ores (1)"));
        cycle(() -> press("filter"), "Group: Ores");
        assertTrue(shows("Alpha") && !shows("▼ Wood (1)"));
        cycle(() -> press("filter"), "Group: All");
        press("count");
        // The count control changes the server's selection, read here without a list.
        assertEquals("", StorageGroups.selection(server, null));
        cycle(() -> press("count"), "Counted: All");
        assertEquals("*", StorageGroups.selection(server, null));

        Host.click(300, 120, 0);
        // The click focuses the search field, and the filter applies on the next tick.
        Host.type("iron");
        client.tick();
        assertTrue(shows("Wood · Iron Ingot ×7") && !shows("Alpha"));
        // Four backspaces clear the search.
        Host.type("\b\b\b\b");
        client.tick();

        var header = line("▼ Ores");
        // Button 1 on a header collapses the group, and a second click expands it again for the
        // drag.
        Host.click(header.x(), header.y(), 1);
        assertTrue(shows("▶ Ores (1)") && !shows("Alpha"));
        Host.click(header.x(), header.y(), 1);
        var from = line("Alpha");
        var to = line("▼ Wood");
        Screen screen = client.gui.screen();
        // Dragging Alpha onto the Wood header with button 1 moves it to the Wood group.
        screen.mouseClicked(new MouseButtonEvent(from.x(), from.y(), 1), false);
        screen.mouseDragged(new MouseButtonEvent(to.x(), to.y(), 1), 0, to.y() - from.y());
        screen.mouseReleased(new MouseButtonEvent(to.x(), to.y(), 1));
        assertEquals(wood, TrackedStorageStore.get(alpha).group());

        from = line("Alpha");
        Host.click(from.x(), from.y(), 1);
        press("storages.locate");
        // Locate closes the dashboard, names the position on the action bar and keeps an outline
        // over the storage in the frames that follow.
        assertNull(client.gui.screen());
        assertEquals("Storage at 3, 1, 3", client.player.overlayMessage().getString());
        for (int frame = 0; frame < 2; frame++)
        {
            client.extractFrame(0, 0);
            assertEquals(List.of(new BlockPos(3, 1, 3)), RenderUtils.getScheduledOutlines().stream().map(RenderUtils.BlockOutline::pos).toList());
        }
        Host.press(67);
        press("storages.locate.clear");
        // The test waits 400 ms before expecting no outlines after clearing.
        Thread.sleep(400);
        client.extractFrame(0, 0);
        assertTrue(RenderUtils.getScheduledOutlines().isEmpty());

        from = line("Alpha");
        Host.click(from.x(), from.y(), 1);
        press("storages.remove");
        assertInstanceOf(ConfirmScreen.class, client.gui.screen());
        // The click at (220, 140) cancels, so Alpha stays; the one at (60, 140) confirms.
        Host.click(220, 140, 0);
        assertTrue(shows("Alpha"));
        press("storages.remove");
        Host.click(60, 140, 0);
        assertNull(TrackedStorageStore.get(alpha));
        assertTrue(shows("▼ Wood (1)"));
        TrackedStorageStore.remove(beta);
        StorageGroups.delete(server, ores);
        StorageGroups.delete(server, wood);
    }

    @Test
    void editChangesLabelAndGroupOnSaveAndNothingOnCancel()
    {
        var client = Host.world();
        String server = StorageGroups.server();
        String crates = StorageGroups.create(server, "Crates");
        var key = Host.track(new BlockPos(0, 1, -3), new ItemStack(Items.COAL, 2));
        Host.press(67);
        var row = line("0, 1, -3");
        Host.click(row.x(), row.y(), 1);
        press("storages.edit");
        // In the edit dialog, y 74 is the label field, y 102 cycles the group, y 130 saves and y
        // 156 cancels.
        Host.click(20, 74, 0);
        Host.type("Coal box");
        cycle(() -> Host.click(20, 102, 0), "Group: Crates");
        Host.click(20, 130, 0);
        assertEquals(List.of("Coal box", crates), List.of(TrackedStorageStore.get(key).label(), TrackedStorageStore.get(key).group()));
        assertInstanceOf(SettingsScreen.class, client.gui.screen());
        press("storages.edit");
        Host.click(20, 74, 0);
        // The label and group changes are dropped by Cancel.
        Host.type("\b\b\bbin");
        Host.click(20, 102, 0);
        Host.click(20, 156, 0);
        assertEquals(List.of("Coal box", crates), List.of(TrackedStorageStore.get(key).label(), TrackedStorageStore.get(key).group()));
        TrackedStorageStore.remove(key);
        StorageGroups.delete(server, crates);
    }

    @Test
    void clientScreenAccessGivesTheScreenShown()
    {
        var client = Host.client();
        client.setScreenAndShow(null);
        // No screen shown gives null.
        assertNull(ClientScreenAccess.get(client));
        var screen = new ColorSettingsScreen(null);
        client.setScreenAndShow(screen);
        assertSame(screen, ClientScreenAccess.get(client));
        client.setScreenAndShow(null);
    }
}
