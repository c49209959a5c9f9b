// Stand-in for malilib's fi.dy.masa.malilib.util.data.ItemType (host stub; not masa's code).
package fi.dy.masa.malilib.util.data;

import net.minecraft.world.item.ItemStack;

/**
 * A map key for a kind of item: equal when the items are equal, and their data components too
 * when checkComponents is set. The count is never part of the key.
 */
public final class ItemType
{
    private final ItemStack stack;
    private final boolean checkComponents;

    public ItemType(ItemStack stack, boolean copy, boolean checkComponents)
    {
        this.stack = copy ? stack.copy() : stack;
        this.checkComponents = checkComponents;
    }

    public ItemStack getStack()
    {
        return this.stack;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ItemType other && other.checkComponents == this.checkComponents && this.stack.getItem() == other.stack.getItem()
                && (!this.checkComponents || ItemStack.isSameItemSameComponents(this.stack, other.stack));
    }

    @Override
    public int hashCode()
    {
        return this.checkComponents ? ItemStack.hashItemAndComponents(this.stack) : this.stack.getItem().hashCode();
    }
}
