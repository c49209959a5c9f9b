// Stand-in for Minecraft's net.minecraft.world.SimpleContainer (host stub; not Mojang's code).
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container
{
    private final ItemStack[] items;

    public SimpleContainer(int size)
    {
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public SimpleContainer(ItemStack... items)
    {
        this.items = items.clone();
    }

    @Override
    public int getContainerSize()
    {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot)
    {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack)
    {
        // Unlike the game's, this applies no stack-size limit and notifies no change listener.
        items[slot] = stack;
    }
}
