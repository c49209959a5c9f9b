// Stand-in for Minecraft's net.minecraft.world.inventory.CraftingMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/** A menu the mod does not support: the result (0) and the 3x3 grid (1-9), then the player's slots. */
public class CraftingMenu extends AbstractContainerMenu
{
    public CraftingMenu(int containerId, Inventory inventory)
    {
        super(MenuType.CRAFTING, containerId);
        SimpleContainer result = new SimpleContainer(1);
        SimpleContainer grid = new SimpleContainer(9);
        addSlot(new Slot(result, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++)
                addSlot(new Slot(grid, column + row * 3, 30 + column * 18, 17 + row * 18));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
