/*
 * Checks where the material list's added buttons go at several widths: one row when wide, a second
 * and third row as the screen narrows, with the list's first entry moving down by 22 per row. It
 * also checks that the counting toggle flips a setting and that the tracked-storages button opens
 * its screen. Positions come from the text drawn in a captured frame.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.gui.GuiMaterialList;

import org.junit.jupiter.api.Test;

class MaterialListButtonsTest
{
    @Test
    void addedButtonsFollowTheStockOnesAndWrapPushingTheListDown()
    {
        var c = Host.world();
        var gui = new GuiMaterialList(Materials.house("buttons"));
        c.setScreenAndShow(gui);
        // At 960 wide the stock and added buttons fit on one line, so the list's Stone row starts
        // at y 51.
        gui.init(960, 300);
        assertEquals("Refresh Hide available: OFF Clear ignored Sort: count_total ▾ Storage materials Tracked storages Counting: Litematica only Multiplier: 1",
                Materials.line("Refresh"));
        assertEquals(51, Materials.y("Stone"));
        // 427 wide: the added buttons take a second row and the list moves down by 22.
        gui.init(427, 240);
        assertEquals("Refresh Hide available: OFF Clear ignored Sort: count_total ▾", Materials.line("Refresh"));
        assertEquals("Storage materials Tracked storages Counting: Litematica only", Materials.line("Storage materials"));
        assertEquals(73, Materials.y("Stone"));
        // At 200 wide a third row appears: the counting button sits at y 96 and Stone at 117, 44
        // below the one-row position.
        gui.init(200, 240);
        assertEquals(96, Materials.y("Counting: Litematica only"));
        assertEquals(117, Materials.y("Stone"));
        // Widening again brings the list back to its one-row place.
        gui.init(960, 300);
        assertEquals(51, Materials.y("Stone"));

        Materials.click("Counting: Litematica only");
        assertTrue(StorageSettings.INSTANCE.includeTrackedResources);
        // The label changes and the button stays on the first row at y 30.
        assertEquals(30, Materials.y("Counting: with storages"));
        Materials.click("Tracked storages");
        assertInstanceOf(TrackedStoragesScreen.class, c.gui.screen());
    }
}
