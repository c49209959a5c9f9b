// Stand-in for Mod Menu's com.terraformersmc.modmenu.api.ModMenuApi (host stub; not Mod Menu's code).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi
{
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
