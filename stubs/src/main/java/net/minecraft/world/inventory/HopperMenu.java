// Stand-in for Minecraft's net.minecraft.world.inventory.HopperMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class HopperMenu extends AbstractContainerMenu
{
    /**
     * Minecraft also has a constructor taking the hopper's Container.
     */
    public HopperMenu(int containerId, Inventory inventory)
    {
        super(MenuType.HOPPER, containerId);
        SimpleContainer container = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) addSlot(new Slot(container, i, 44 + i * 18, 20));
        addStandardInventorySlots(inventory, 8, 51);
    }
}
