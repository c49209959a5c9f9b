// Stand-in for malilib's fi.dy.masa.malilib.util.nbt.NbtInventory (host stub; not masa's code).
package fi.dy.masa.malilib.util.nbt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * A detached copy of an inventory's stacks, such as the cached ender chest contents.
 */
public final class NbtInventory
{
    private final List<ItemStack> items = new ArrayList<>();

    public NbtInventory(List<ItemStack> items)
    {
        for (ItemStack stack : items) this.items.add(stack.copy());
    }

    /**
     * A container of the given size holding copies of the first stacks; null for a size below 1.
     */
    public Container toInventory(int size)
    {
        if (size < 1) return null;
        SimpleContainer container = new SimpleContainer(size);
        for (int i = 0; i < size && i < this.items.size(); i++) container.setItem(i, this.items.get(i).copy());
        return container;
    }
}
