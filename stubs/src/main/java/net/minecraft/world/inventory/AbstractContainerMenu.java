// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The slots of an open container screen: the block's slots, then the player's. */
public abstract class AbstractContainerMenu
{
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId)
    {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType()
    {
        return menuType;
    }

    protected Slot addSlot(Slot slot)
    {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's main inventory (slots 9-35) in three rows at left, top, and the hotbar (0-8) 58 pixels lower. */
    protected void addStandardInventorySlots(Container inventory, int left, int top)
    {
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, 9 + row * 9 + column, left + column * 18, top + row * 18));
        for (int column = 0; column < 9; column++)
            addSlot(new Slot(inventory, column, left + column * 18, top + 58));
    }

    public Slot getSlot(int index)
    {
        return slots.get(index);
    }

    public int getStateId()
    {
        return stateId;
    }

    /** A single slot from the server. */
    public void setItem(int slot, int stateId, ItemStack stack)
    {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    /** Every slot from the server, in menu order (the stand-in has no cursor to put carried on). */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried)
    {
        for (int i = 0; i < items.size(); i++) getSlot(i).set(items.get(i));
        this.stateId = stateId;
    }
}
