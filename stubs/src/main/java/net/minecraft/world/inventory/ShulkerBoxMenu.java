// Stand-in for Minecraft's net.minecraft.world.inventory.ShulkerBoxMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class ShulkerBoxMenu extends AbstractContainerMenu
{
    public ShulkerBoxMenu(int containerId, Inventory inventory)
    {
        super(MenuType.SHULKER_BOX, containerId);
        SimpleContainer container = new SimpleContainer(27);
        // Plain slots here; Minecraft uses ShulkerBoxSlot, which refuses shulker boxes.
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
