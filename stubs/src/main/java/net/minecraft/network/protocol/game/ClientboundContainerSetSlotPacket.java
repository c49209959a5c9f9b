// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket (host stub; not Mojang's code).
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

/** The server's new stack for one slot of an open menu. */
public final class ClientboundContainerSetSlotPacket
{
    private final int containerId;
    private final int stateId;
    private final int slot;
    private final ItemStack itemStack;

    public ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack itemStack)
    {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slot = slot;
        this.itemStack = itemStack.copy();
    }

    public int getContainerId()
    {
        return containerId;
    }

    public int getStateId()
    {
        return stateId;
    }

    public int getSlot()
    {
        return slot;
    }

    public ItemStack getItem()
    {
        return itemStack;
    }
}
