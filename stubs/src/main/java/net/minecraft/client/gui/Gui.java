// Stand-in for Minecraft's net.minecraft.client.gui.Gui (host stub; not Mojang's code).
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/** The client's GUI layer; holds the screen Minecraft.setScreenAndShow shows. */
public class Gui
{
    private Screen screen;

    public Screen screen()
    {
        return screen;
    }

    /** Host side: only Minecraft.setScreenAndShow calls this, around the screen events. */
    public void setScreen(Screen screen)
    {
        this.screen = screen;
    }
}
