// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (host stub; not Mojang's code).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** An item, a count and the item's data components. Compared by matches, never by equals. */
public final class ItemStack
{
    /** {id:"minecraft:stone",count:3,components:{"minecraft:container":[…]}}; empty stacks cannot be encoded. */
    public static final Codec<ItemStack> CODEC = new Codec<>()
    {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack)
        {
            if (stack.isEmpty()) return DataResult.error(() -> "Item must not be minecraft:air");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            map.put("count", ops.createInt(stack.count));
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet())
            {
                DataResult<T> value = encodeComponent(ops, e.getKey(), e.getValue());
                if (!value.isSuccess()) return value;
                components.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString(), value.getOrThrow());
            }
            if (!components.isEmpty()) map.put("components", ops.createMap(components));
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input)
        {
            return ops.getMap(input).flatMap(map ->
            {
                Identifier id = map.get("id") == null ? null : ops.getStringValue(map.get("id")).result().map(Identifier::tryParse).orElse(null);
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id) || id.equals(BuiltInRegistries.ITEM.getKey(Items.AIR)))
                    return DataResult.error(() -> "Unknown item id: " + map.get("id"));
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(0) : 1;
                if (count < 1 || count > 99) return DataResult.error(() -> "Invalid count " + map.get("count"));
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), count);
                if (!map.containsKey("components")) return DataResult.success(stack);
                return ops.getMap(map.get("components")).flatMap(components ->
                {
                    for (Map.Entry<String, T> e : components.entrySet())
                    {
                        Identifier key = Identifier.tryParse(e.getKey());
                        DataComponentType<?> type = key == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(key);
                        if (type == null) return DataResult.error(() -> "Unknown component " + e.getKey());
                        DataResult<?> value = type.codec().parse(ops, e.getValue());
                        if (!value.isSuccess()) return DataResult.error(() -> "Invalid component " + e.getKey() + ": " + value);
                        stack.components.put(type, value.getOrThrow());
                    }
                    return DataResult.success(stack);
                });
            });
        }
    };
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    /**
     * A flat map of only the components set on this stack. In Minecraft a stack's components patch
     * the item's default components, so the stack also reports those defaults.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item)
    {
        this(item, 1);
    }

    public ItemStack(Item item, int count)
    {
        this.item = item;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<V> encodeComponent(DynamicOps<V> ops, DataComponentType<T> type, Object value)
    {
        return type.codec().encodeStart(ops, (T) value);
    }

    public boolean isEmpty()
    {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem()
    {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount()
    {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count)
    {
        if (this != EMPTY) this.count = count;
    }

    public ItemStack copy()
    {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count)
    {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type)
    {
        // Gives null for any component not set on this stack, even one the item has by default in
        // Minecraft, such as a maximum stack size.
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback)
    {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /** Sets the component (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value)
    {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Component getHoverName()
    {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b)
    {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b)
    {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean listMatches(List<ItemStack> a, List<ItemStack> b)
    {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!matches(a.get(i), b.get(i))) return false;
        return true;
    }

    public static int hashItemAndComponents(ItemStack stack)
    {
        return stack.isEmpty() ? 0 : 31 * Objects.hashCode(stack.item) + stack.components.hashCode();
    }

    @Override
    public String toString()
    {
        return getCount() + " " + getItem();
    }
}
