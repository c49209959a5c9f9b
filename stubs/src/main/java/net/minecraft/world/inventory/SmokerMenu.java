// Stand-in for Minecraft's net.minecraft.world.inventory.SmokerMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class SmokerMenu extends AbstractFurnaceMenu
{
    public SmokerMenu(int containerId, Inventory inventory)
    {
        super(MenuType.SMOKER, containerId, inventory);
    }
}
