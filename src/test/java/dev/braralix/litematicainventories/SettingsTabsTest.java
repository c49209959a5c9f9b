/*
 * Opens the settings dashboard with key 67 and drives it through clicks and typed text. Option
 * fields apply valid input at once, and bad input is drawn in red while the old value stays.
 * Reset, cancel, escape and done each either restore or save. Fields are found by the y of their
 * row, which depends on the tab and scroll position chosen by the press calls before them.
 * StorageSettings.INSTANCE is shared across tests, so several tests put changed values back at the
 * end.
 */
package dev.braralix.litematicainventories;

import static dev.braralix.litematicainventories.DashboardTest.frame;
import static dev.braralix.litematicainventories.DashboardTest.press;
import static dev.braralix.litematicainventories.DashboardTest.shows;
import static org.junit.jupiter.api.Assertions.*;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.selection.AreaSelection;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** The preferences tab, the dashboard's rail, the colour screen; option validation. */
class SettingsTabsTest
{
    static StorageSettings settings()
    {
        return StorageSettings.INSTANCE;
    }

    /** Replaces the text of the option field in the row clicked at y; true unless the field is marked. */
    static boolean accepts(int y, String text)
    {
        // Twenty-four backspaces clear any value up to that length before the new text is typed. A
        // refused value is drawn in 0xFFFF5555 two pixels above the clicked row.
        Host.click(200, y, 0);
        Host.type("\b".repeat(24) + text);
        return frame().stream().noneMatch(d -> d.y() == y - 2 && d.color() == 0xFFFF5555);
    }

    static String saved() throws Exception
    {
        return Files.readString(Host.config("settings.json"));
    }

    @Test
    void preferencesApplyLiveRefuseBadInputResetAndCyclePlacement()
    {
        var client = Host.world();
        var manager = DataManager.getSchematicPlacementManager();
        var schematic = LitematicaSchematic.createEmptySchematic(new AreaSelection("empty"));
        // p1 is created disabled, so only two of the three placements are enabled for the
        // placement cycling below.
        for (int i = 0; i < 3; i++) manager.addSchematicPlacement(SchematicPlacement.createFor(schematic, BlockPos.ZERO, "p" + i, i != 1));
        Host.press(67);
        press("tab.1");
        press("resourceBreakdown");
        assertTrue(settings().resourceBreakdown);
        Host.click(200, 146, 0);
        // Seven backspaces remove "default" before typing, and the namespace changes as the text
        // changes.
        Host.type("\b\b\b\b\b\b\bmain");
        assertEquals("main", settings().namespace);
        Host.click(200, 172, 0);
        Host.type("abc");
        // Letters typed after 50000 stay in the field and are drawn in red.
        assertTrue(frame().stream().anyMatch(d -> d.text().equals("50000abc") && d.color() == 0xFFFF5555));
        press("done");
        // Done does not leave the screen while a field holds refused input.
        assertInstanceOf(SettingsScreen.class, client.gui.screen());
        // 300000 is above the 200000 ceiling.
        assertFalse(accepts(172, "300000"));
        assertTrue(accepts(172, "500"));
        assertEquals(500, settings().maxEntries);
        press("scroll.down");
        assertTrue(accepts(42, "FF00FF00"));
        assertEquals(0xFF00FF00, settings().missingColor);
        // This reset, made after scrolling, restores the colour but leaves maxEntries at 500.
        press("reset");
        assertEquals(0x665599FF, settings().missingColor);
        assertEquals(500, settings().maxEntries);
        settings().trackingPositions.put("generic_9x3", new StorageSettings.ButtonPosition(4, 4));
        press("storages.reset_position");
        assertTrue(settings().trackingPositions.isEmpty());
        press("scroll.down");
        press("storage.placement");
        var first = manager.getSelectedSchematicPlacement();
        press("storage.placement");
        // The selection moves to another enabled placement, and the third press comes back to the
        // first. So the cycle has two steps, and the disabled p1 is passed over.
        assertNotEquals(first, manager.getSelectedSchematicPlacement());
        assertTrue(manager.getSelectedSchematicPlacement().isEnabled());
        press("storage.placement");
        assertSame(first, manager.getSelectedSchematicPlacement());
        // This reset brings maxEntries, namespace and resourceBreakdown back to their defaults.
        press("reset");
        assertEquals(50000, settings().maxEntries);
        assertEquals("default", settings().namespace);
        assertFalse(settings().resourceBreakdown);
        Host.click(300, 120, 0);
        Host.type("color");
        client.tick();
        assertTrue(shows("5 entries"));
        press("cancel");
    }

    @Test
    void optionFieldsTakeOnlyValuesInRange()
    {
        Host.world();
        Host.press(67);
        press("tab.1");
        // maxEntries takes 1 through 200000. 4294967297, which is 2^32 + 1, is refused, so an
        // oversized number is not cut down to its low 32 bits. 1e3 is refused as well.
        assertTrue(accepts(172, "1") && accepts(172, "200000"));
        assertFalse(accepts(172, "0") || accepts(172, "200001") || accepts(172, "4294967297") || accepts(172, "1e3"));
        assertFalse(accepts(146, "  "));
        assertFalse(settings().namespace.isBlank());
        press("scroll.down");
        // Colours take eight hex digits in either case. Seven digits or a non-hex character are
        // refused.
        assertTrue(accepts(42, "ff00ff00"));
        assertFalse(accepts(42, "FF00FF0") || accepts(42, "FF00FF0G"));
        assertEquals(0xFF00FF00, settings().missingColor);
        press("tab.2");
        // On tab 2, ttlHours takes 0. The field at y 68 refuses 0 and 876001 but takes 876000.
        assertTrue(accepts(42, "0"));
        assertEquals(0, settings().ttlHours);
        assertFalse(accepts(68, "0"));
        press("storage.cleanup");
        // Pressing storage.cleanup while refused input is still in the field keeps the settings
        // screen open.
        assertInstanceOf(SettingsScreen.class, Host.client().gui.screen());
        assertFalse(accepts(68, "876001"));
        assertTrue(accepts(68, "876000"));
        press("cancel");
        // Cancel undoes the 200000 accepted above, so maxEntries is back to 50000.
        assertEquals(50000, settings().maxEntries);
    }

    @Test
    void railTogglesAndResetsAndCancelEscapeRestoreAndSaveWhileDoneSaves() throws Exception
    {
        var client = Host.world();
        Path file = Host.config("settings.json");
        Host.press(67);
        press("tab.2");
        // The info title follows the setting on a second click of the same button.
        press("recording");
        press("recording");
        assertTrue(frame().stream().anyMatch(d -> d.y() == 38 && d.text().equals("Recording: OFF")));
        press("recording");
        press("overlay");
        // After three recording presses recording is on, and overlay has been switched off.
        assertTrue(settings().recording);
        assertFalse(settings().overlay);
        press("reset");
        assertTrue(settings().overlay);
        // The file is deleted so that the checks below see only what cancel writes.
        Files.deleteIfExists(file);
        press("cancel");
        assertNull(client.gui.screen());
        // Cancel closes the screen and puts recording back to its state when the screen opened,
        // yet it still saves the file.
        assertFalse(settings().recording);
        assertTrue(saved().contains("\"recording\": false"));
        Host.press(67);
        press("overlay");
        Files.delete(file);
        // Escape, character 27, acts like cancel: the overlay toggle is undone and the file is
        // rewritten.
        Host.type("\u001b");
        assertTrue(settings().overlay && saved().contains("\"overlay\": true"));
        Host.press(67);
        press("overlay");
        // Done keeps the toggle and saves it.
        press("done");
        assertTrue(saved().contains("\"overlay\": false"));
        // Overlay goes back to its default so that later tests start from it.
        settings().overlay = true;
    }

    @Test
    void colorScreenAppliesFullHexLiveAndDoneSavesAndReturns() throws Exception
    {
        var client = Host.world();
        Host.press(67);
        var dashboard = client.gui.screen();
        // The colour screen opens over the dashboard and returns to it on done.
        client.setScreenAndShow(new ColorSettingsScreen(dashboard));
        Host.click(250, 40, 0);
        // Eight backspaces clear the field, and a full eight-digit value applies at once.
        Host.type("\b\b\b\b\b\b\b\bFF00FF00");
        assertEquals(0xFF00FF00, settings().missingColor);
        Host.click(250, 88, 0);
        Host.type("\b\b\b\b\b\b\b\bABC");
        // Neither ABC, which is too short, nor the letters typed after it form a valid value, so
        // countColor keeps 0x66FFCC44.
        Host.type("DEFGH");
        assertEquals(0x66FFCC44, settings().countColor);
        Host.click(200, 165, 0);
        assertSame(dashboard, client.gui.screen());
        // -16711936 is 0xFF00FF00 read as a signed int, which is how the JSON stores it.
        assertTrue(saved().contains("\"missingColor\": -16711936"));
        // The colour is restored and the screen closed so that later tests start from defaults.
        settings().missingColor = 0x665599FF;
        client.setScreenAndShow(null);
    }
}
