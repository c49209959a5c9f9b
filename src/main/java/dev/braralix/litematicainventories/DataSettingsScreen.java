package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.data.DataManager;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

public final class DataSettingsScreen extends TrackedStoragesScreen
{
    public DataSettingsScreen(Screen parent, List<CacheKey> keys)
    {
        // Reuses the tracked-storage screen with Litematica's current material list, at its data
        // tab (2).
        super(parent, DataManager.getMaterialList(), 2, keys);
    }
}
