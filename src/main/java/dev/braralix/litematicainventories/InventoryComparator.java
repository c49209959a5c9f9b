/*
 * Reduces item stacks to counts keyed by item and components, and classifies one slot's expected
 * stack against its actual stack into a ComparisonEngine status.
 */
package dev.braralix.litematicainventories;

import net.minecraft.world.item.ItemStack;

public final class InventoryComparator
{
    // Wrapper imposing component-aware equality on an item type without mutating the stack.
    public static final class Key
    {
        private final ItemStack stack;

        public Key(ItemStack original)
        {
            // The count is normalized to 1, so stacks of 5 and 64 with the same item and
            // components give equal keys. stack() returns a copy, leaving the key unchanged.
            this.stack = original.copyWithCount(1);
        }

        public ItemStack stack()
        {
            return this.stack.copy();
        }

        @Override
        public int hashCode()
        {
            return ItemStack.hashItemAndComponents(this.stack);
        }

        @Override
        public boolean equals(Object other)
        {
            return other instanceof Key key && ItemStack.isSameItemSameComponents(this.stack, key.stack);
        }
    }

    public static ComparisonEngine.Amount<Key> amount(ItemStack stack)
    {
        // An empty stack produces a null key, paired with its count.
        return new ComparisonEngine.Amount<>(stack.isEmpty() ? null : new Key(stack), stack.getCount());
    }

    public static ComparisonEngine.Status strict(ItemStack expected, ItemStack actual)
    {
        // Status is decided by emptiness first, then item and components, then count. For example,
        // expected 64 and actual 32 of the same item gives UNDER.
        if (expected.isEmpty()) return actual.isEmpty() ? ComparisonEngine.Status.MATCH : ComparisonEngine.Status.EXTRA;

        if (actual.isEmpty()) return ComparisonEngine.Status.MISSING;
        if (!ItemStack.isSameItemSameComponents(expected, actual)) return ComparisonEngine.Status.WRONG;

        return expected.getCount() == actual.getCount() ? ComparisonEngine.Status.MATCH : expected.getCount() > actual.getCount() ? ComparisonEngine.Status.UNDER : ComparisonEngine.Status.OVER;
    }
}
