// Stand-in for Minecraft's net.minecraft.world.inventory.ChestMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu
{
    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows)
    {
        // This makes no check that the container holds rows times nine slots and no startOpen call
        // on it, both of which the game's ChestMenu does.
        super(type, containerId);
        for (int row = 0; row < rows; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
        addStandardInventorySlots(inventory, 8, 31 + rows * 18);
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory)
    {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, inventory, new SimpleContainer(27), 3);
    }

    public static ChestMenu sixRows(int containerId, Inventory inventory)
    {
        return new ChestMenu(MenuType.GENERIC_9x6, containerId, inventory, new SimpleContainer(54), 6);
    }
}
