package dev.braralix.litematicainventories;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Gives Mod Menu the settings screen constructor as its config factory, taking the parent screen.
 */
public final class ModMenuIntegration implements ModMenuApi
{
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory()
    {
        return SettingsScreen::new;
    }
}
