// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (host stub; not Mojang's code).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * The client's end of the connection. A run delivers the server's packets by calling the handle
 * methods; container packets go into the player's open menu when their container id is its id.
 */
public class ClientPacketListener
{
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft)
    {
        this.minecraft = minecraft;
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet)
    {
        AbstractContainerMenu menu = openMenu(packet.containerId());
        if (menu != null) menu.initializeContents(packet.stateId(), packet.items(), packet.carriedItem());
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet)
    {
        AbstractContainerMenu menu = openMenu(packet.getContainerId());
        if (menu != null && packet.getSlot() >= 0 && packet.getSlot() < menu.slots.size())
            menu.setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
    }

    private AbstractContainerMenu openMenu(int containerId)
    {
        LocalPlayer player = minecraft.player;
        AbstractContainerMenu menu = player == null ? null : player.containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }
}
