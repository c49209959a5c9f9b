/*
 * The client entry point. At startup it initializes the caches, locator and recorder. When the
 * client stops, it waits for pending writes; on disconnect, it resets and flushes. Each client
 * tick it advances the caches and resource accounting, then handles three key bindings: R toggles
 * recording, B confirms clearing the current world's cache, and C opens settings.
 */
package dev.braralix.litematicainventories;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class LitematicaInventoriesClient implements ClientModInitializer
{
    private static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Identifier.fromNamespaceAndPath("litematicainventories", "main"));
    private static final KeyMapping TOGGLE_RECORDING = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.litematicainventories.toggle_recording", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_R, CATEGORY));
    private static final KeyMapping CLEAR_CACHE = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.litematicainventories.clear_cache", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_B, CATEGORY));
    private static final KeyMapping OPEN_SETTINGS = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.litematicainventories.open_settings", InputConstants.Type.KEYBOARD, GLFW.GLFW_KEY_C, CATEGORY));

    @Override
    public void onInitializeClient()
    {
        // Called for its side effect, since a static call initializes the class; the result is
        // discarded.
        SessionInventoryCache.size();
        TrackedStorageStore.load();
        StorageLocator.initialize();
        ContainerRecorder.initialize();
        ClientLifecycleEvents.CLIENT_STOPPING.register(client ->
        {
            // Pending tracked-storage writes finish before the session cache shuts down.
            TrackedStorageStore.awaitWrites();
            SessionInventoryCache.shutdown();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
        {
            // Locator and recorder state are cleared before the flushes, so no active Opening
            // writes after the final flush.
            StorageLocator.reset();
            ContainerRecorder.disconnected();
            SessionInventoryCache.flush();
            TrackedStorageStore.flush();
        });
        ClientTickEvents.END_CLIENT_TICK.register(client ->
        {
            SessionInventoryCache.tick();
            TrackedStorageStore.tick(client);
            ResourceAccounting.tick(client);
            while (TOGGLE_RECORDING.consumeClick()) SessionInventoryCache.toggleRecording();
            while (CLEAR_CACHE.consumeClick())
            {
                // When a container screen is open, it is closed and the dialog returns to no
                // screen, since parent is null. Otherwise the dialog returns to the screen that
                // was showing.
                boolean container = client.gui.screen() instanceof AbstractContainerScreen;
                Screen parent = container ? null : client.gui.screen();
                if (container && client.player != null) client.player.closeContainer();
                client.setScreenAndShow(new ConfirmScreen(confirmed ->
                {
                    // Clear the cache only after confirmation, then restore the prior UI state.
                    if (confirmed) SessionInventoryCache.clearWorld();
                    client.setScreenAndShow(parent);
                }, Component.translatable("storage.clear.confirm.title"), Component.translatable("storage.clear.world.confirm")));
            }
            while (OPEN_SETTINGS.consumeClick())
            {
                SettingsScreen settings = new SettingsScreen(null);
                // As with clearing, an open container is closed first, and settings opens with no
                // parent.
                if (client.gui.screen() instanceof AbstractContainerScreen && client.player != null) client.player.closeContainer();
                client.setScreenAndShow(settings);
            }
        });
    }
}
