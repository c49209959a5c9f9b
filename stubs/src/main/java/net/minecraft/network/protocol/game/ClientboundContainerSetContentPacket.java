// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket (host stub; not Mojang's code).
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The server's full contents of an open menu, slot by slot, and the carried stack. */
public record ClientboundContainerSetContentPacket(int containerId, int stateId, List<ItemStack> items, ItemStack carriedItem)
{
}
