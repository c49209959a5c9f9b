// Stand-in for Minecraft's net.minecraft.world.inventory.FurnaceMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractFurnaceMenu
{
    public FurnaceMenu(int containerId, Inventory inventory)
    {
        super(MenuType.FURNACE, containerId, inventory);
    }
}
