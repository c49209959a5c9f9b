// Stand-in for Minecraft's net.minecraft.world.inventory.DispenserMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/** The 3x3 grid of a dispenser or dropper, then the player's slots. */
public class DispenserMenu extends AbstractContainerMenu
{
    public DispenserMenu(int containerId, Inventory inventory)
    {
        super(MenuType.GENERIC_3x3, containerId);
        SimpleContainer container = new SimpleContainer(9);
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++)
                addSlot(new Slot(container, column + row * 3, 62 + column * 18, 17 + row * 18));
        addStandardInventorySlots(inventory, 8, 84);
    }
}
