// Stand-in for Litematica's fi.dy.masa.litematica.materials.MaterialListEntry (host stub; not masa's code).
package fi.dy.masa.litematica.materials;

import fi.dy.masa.malilib.util.data.ItemType;

import net.minecraft.world.item.ItemStack;

/**
 * One kind of item in a material list: how many the schematic needs (total), how many of those
 * are not yet placed (missing) and how many the player has (available). Entries are equal when
 * their items are, so an ignored entry stays ignored when the list is counted again.
 */
public class MaterialListEntry
{
    private final ItemStack stack;
    private final int countTotal;
    private final int countMissing;
    private int countAvailable;

    public MaterialListEntry(ItemStack stack, int countTotal, int countMissing, int countAvailable)
    {
        this.stack = stack;
        this.countTotal = countTotal;
        this.countMissing = countMissing;
        this.countAvailable = countAvailable;
    }

    public ItemStack getStack()
    {
        return this.stack;
    }

    public int getCountTotal()
    {
        return this.countTotal;
    }

    public int getCountMissing()
    {
        return this.countMissing;
    }

    public int getCountAvailable()
    {
        return this.countAvailable;
    }

    public void setCountAvailable(int countAvailable)
    {
        this.countAvailable = countAvailable;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof MaterialListEntry other && new ItemType(this.stack, false, false).equals(new ItemType(other.stack, false, false));
    }

    @Override
    public int hashCode()
    {
        return new ItemType(this.stack, false, false).hashCode();
    }
}
