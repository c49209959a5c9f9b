// Stand-in for Minecraft's net.minecraft.world.inventory.BlastFurnaceMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class BlastFurnaceMenu extends AbstractFurnaceMenu
{
    public BlastFurnaceMenu(int containerId, Inventory inventory)
    {
        super(MenuType.BLAST_FURNACE, containerId, inventory);
    }
}
