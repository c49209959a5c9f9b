// Stand-in for Minecraft's net.minecraft.world.item.component.ItemContainerContents (host stub; not Mojang's code).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/** The items a container item (a shulker box) holds, by slot, up to 256 slots; trailing empty slots are dropped. */
public final class ItemContainerContents
{
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /** A list of {slot:n, item:{…}} for the non-empty slots. */
    public static final Codec<ItemContainerContents> CODEC = new Codec<>()
    {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemContainerContents contents)
        {
            List<T> entries = new ArrayList<>();
            for (int slot = 0; slot < contents.items.size(); slot++)
            {
                if (contents.items.get(slot).isEmpty()) continue;
                DataResult<T> item = ItemStack.CODEC.encodeStart(ops, contents.items.get(slot));
                if (!item.isSuccess()) return item;
                Map<String, T> entry = new LinkedHashMap<>();
                entry.put("slot", ops.createInt(slot));
                entry.put("item", item.getOrThrow());
                entries.add(ops.createMap(entry));
            }
            return DataResult.success(ops.createList(entries.stream()));
        }

        @Override
        public <T> DataResult<ItemContainerContents> parse(DynamicOps<T> ops, T input)
        {
            return ops.getStream(input).flatMap(stream ->
            {
                List<ItemStack> items = new ArrayList<>();
                // There is no cap on the number of entries here, unlike Minecraft's codec, which
                // refuses a list of more than 256.
                for (T element : stream.toList())
                {
                    DataResult<Number> slot = ops.get(element, "slot").flatMap(ops::getNumberValue);
                    DataResult<ItemStack> item = ops.get(element, "item").flatMap(value -> ItemStack.CODEC.parse(ops, value));
                    if (!slot.isSuccess() || !item.isSuccess()) return DataResult.error(() -> "Invalid container entry " + element);
                    int index = slot.getOrThrow().intValue();
                    if (index < 0 || index >= 256) return DataResult.error(() -> "Invalid container slot " + index);
                    while (items.size() <= index) items.add(ItemStack.EMPTY);
                    items.set(index, item.getOrThrow());
                }
                return DataResult.success(fromItems(items));
            });
        }
    };

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items)
    {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items)
    {
        // Slots past 256 are silently cut off here, whereas Minecraft throws an
        // IllegalArgumentException when the last filled slot lies beyond 256.
        int size = Math.min(items.size(), 256);
        while (size > 0 && items.get(size - 1).isEmpty()) size--;
        return size == 0 ? EMPTY : new ItemContainerContents(items.subList(0, size).stream().map(ItemStack::copy).toList());
    }

    /** Copies of the stacks, slot by slot up to the last filled one (empty slots included). */
    public Stream<ItemStack> itemCopies()
    {
        return items.stream().map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ItemContainerContents contents && ItemStack.listMatches(items, contents.items);
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        for (ItemStack stack : items) hash = 31 * hash + ItemStack.hashItemAndComponents(stack) * 31 + stack.getCount();
        return hash;
    }
}
