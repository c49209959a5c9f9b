// Stand-in for Minecraft's net.minecraft.world.inventory.BrewingStandMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/** Bottles (0-2), ingredient (3) and fuel (4), then the player's slots. */
public class BrewingStandMenu extends AbstractContainerMenu
{
    public BrewingStandMenu(int containerId, Inventory inventory)
    {
        super(MenuType.BREWING_STAND, containerId);
        SimpleContainer container = new SimpleContainer(5);
        addSlot(new Slot(container, 0, 56, 51));
        addSlot(new Slot(container, 1, 79, 58));
        addSlot(new Slot(container, 2, 102, 51));
        addSlot(new Slot(container, 3, 79, 17));
        addSlot(new Slot(container, 4, 17, 17));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
