package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.data.DataManager;

import net.minecraft.client.gui.screens.Screen;

public final class PreferencesScreen extends TrackedStoragesScreen {
    /**
     * Opens TrackedStoragesScreen on the active material list with 1 and null.
     */
    public PreferencesScreen(Screen parent) {
        super(parent, DataManager.getMaterialList(), 1, null);
    }
}
