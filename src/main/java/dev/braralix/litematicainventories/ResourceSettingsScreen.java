package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.data.DataManager;

import net.minecraft.client.gui.screens.Screen;

public final class ResourceSettingsScreen extends TrackedStoragesScreen {
    /**
     * Opens TrackedStoragesScreen on the active material list at its preferences tab (1).
     */
    public ResourceSettingsScreen(Screen parent) { super(parent, DataManager.getMaterialList(), 1, null); }
}
