/*
 * Opens the tracked-storages screen over Litematica's current material list, passing 0 and null.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.data.DataManager;

import net.minecraft.client.gui.screens.Screen;

public final class SettingsScreen extends TrackedStoragesScreen {
  public SettingsScreen(Screen parent) {
    super(parent, DataManager.getMaterialList(), 0, null);
  }
}
