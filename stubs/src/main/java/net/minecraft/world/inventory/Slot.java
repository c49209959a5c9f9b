// Stand-in for Minecraft's net.minecraft.world.inventory.Slot (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** One slot of a container, shown at x, y in its menu's screen. */
public class Slot
{
    private final int slot;
    public final Container container;
    /** The slot's index in its menu, set when the menu adds it. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y)
    {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot()
    {
        return slot;
    }

    public ItemStack getItem()
    {
        return container.getItem(slot);
    }

    public boolean hasItem()
    {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack)
    {
        container.setItem(slot, stack);
    }
}
