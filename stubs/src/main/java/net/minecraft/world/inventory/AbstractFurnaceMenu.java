// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractFurnaceMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/** Ingredient (0), fuel (1) and result (2), then the player's slots. */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu
{
    protected AbstractFurnaceMenu(MenuType<?> type, int containerId, Inventory inventory)
    {
        super(type, containerId);
        SimpleContainer container = new SimpleContainer(3);
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53));
        addSlot(new Slot(container, 2, 116, 35));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
