// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (host stub; not Mojang's code).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The player this client controls. */
public class LocalPlayer extends Player
{
    private final Minecraft minecraft;
    private Component overlayMessage;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid)
    {
        super(level, uuid);
        this.minecraft = minecraft;
    }

    /** Shows the text in the action bar above the hotbar. */
    public void sendOverlayMessage(Component message)
    {
        overlayMessage = message;
    }

    /** The action bar's text: the last overlay message, or null before the first. */
    public Component overlayMessage()
    {
        return overlayMessage;
    }

    /** Closes the open menu and its screen. */
    public void closeContainer()
    {
        containerMenu = null;
        minecraft.setScreenAndShow(null);
    }
}
