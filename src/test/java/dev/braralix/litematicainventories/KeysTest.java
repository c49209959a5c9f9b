/*
 * Tests run in the main world and in a joined server, reading the saved settings file, the
 * action-bar text and the session cache by server id. Recording is turned on directly and turned
 * off again at the end, so other tests see it unchanged.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Toggling recording (key 82), clearing the world's cache (key 66) and the action bar. */
class KeysTest
{
    @Test
    void recordingKeyFlipsSavesAndTells() throws Exception
    {
        var client = Host.world();
        boolean was = SessionInventoryCache.isRecording();
        // Flips twice, first to the opposite of the current state and then back, so the test
        // leaves recording as it found it.
        for (boolean on : new boolean[]{!was, was})
        {
            Host.press(82);
            assertEquals(on, StorageSettings.INSTANCE.recording);
            // Each flip is written to settings.json right away, not only at shutdown.
            assertTrue(Files.readString(Host.config("settings.json")).contains("\"recording\": " + on));
            assertEquals(on ? "Inventory recording enabled" : "Inventory recording disabled", client.player.overlayMessage().getString());
        }
    }

    /**
     * Records a barrel at x,0,2 holding x + 1 coal and leaves its menu open.
     */
    private static void record(int x)
    {
        BlockPos pos = new BlockPos(x, 0, 2);
        Host.place(pos, Blocks.BARREL.defaultBlockState());
        Host.content(Host.open(pos), new ItemStack(Items.COAL, x + 1));
    }

    /**
     * Clicks one pixel inside the top-left corner of the first child whose label matches; only the
     * press is sent.
     */
    private static void answer(String label)
    {
        Screen screen = Host.client().gui.screen();
        var button = screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        screen.mouseClicked(new MouseButtonEvent(button.getX() + 1, button.getY() + 1, 0), false);
    }

    @Test
    void clearKeyAsksThenClearsOnlyThisWorldAndReturns()
    {
        var client = Host.client();
        StorageSettings.INSTANCE.recording = true;
        client.joinServer("other.example:25565");
        record(0);
        // The other server's id is read before Host.world() joins "world", and the main world's id
        // after.
        String other = SessionContext.serverId(client), world = SessionContext.serverId(Host.world());
        record(1);
        client.player.closeContainer();
        // The barrel at x 2 stays open, so the clear key must close it before the dialog.
        record(2);
        Host.press(66);
        // The open container is closed, so the dialog returns to the game.
        assertInstanceOf(ConfirmScreen.class, client.gui.screen());
        assertNull(client.player.containerMenu);
        answer("No");
        assertNull(client.gui.screen());
        // Declining keeps both barrels recorded in this world.
        assertEquals(2, SessionInventoryCache.snapshot().keySet().stream().filter(k -> k.server().equals(world)).count());
        // A screen that was already showing must come back after the dialog is answered.
        Screen earlier = new Screen(Component.literal("Earlier"))
        {
        };
        client.setScreenAndShow(earlier);
        Host.press(66);
        answer("Yes");
        assertSame(earlier, client.gui.screen());
        // Only the entry from the other server survives the clear.
        assertEquals(List.of(other), SessionInventoryCache.snapshot().keySet().stream().map(CacheKey::server).toList());
        StorageSettings.INSTANCE.recording = false;
    }

    @Test
    void legacyMessagesShowTextOnlyWithAPlayer()
    {
        var client = Host.client();
        client.disconnect();
        // With no player after the disconnect, the call must return without error; nothing is
        // asserted for it.
        LegacyMessages.send(client, Component.literal("nobody"));
        Host.world();
        LegacyMessages.send(client, Component.literal("Saved 3 of 4"));
        assertEquals("Saved 3 of 4", client.player.overlayMessage().getString());
    }
}
