// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (host stub; not Mojang's code).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with one value for each of its properties. States are values: equal when block and values match. */
public final class BlockState
{
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values)
    {
        this.block = block;
        this.values = new LinkedHashMap<>();
        values.keySet().stream().sorted(Comparator.comparing(Property::getName)).forEach(p -> this.values.put(p, values.get(p)));
    }

    public Block getBlock()
    {
        return block;
    }

    public boolean is(Block other)
    {
        return block == other;
    }

    public boolean hasBlockEntity()
    {
        return block.getBlockEntityType() != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property)
    {
        Object value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    public <T, V extends T> BlockState setValue(Property<T> property, V value)
    {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        // Minecraft's setValue returns a shared, precomputed state, so states compare with ==, but
        // this stub builds a new object on each call, so only equals matches.
        Map<Property<?>, Object> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return new BlockState(block, next);
    }

    public BlockState rotate(Rotation rotation)
    {
        return block.rotate(this, rotation);
    }

    public BlockState mirror(Mirror mirror)
    {
        return block.mirror(this, mirror);
    }

    public Map<Property<?>, Object> getValues()
    {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode()
    {
        return 31 * block.hashCode() + values.hashCode();
    }

    /** Block{minecraft:chest}[facing=north,type=single,waterlogged=false], properties by name. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString()
    {
        if (values.isEmpty()) return block.toString();
        return block + values.entrySet().stream().map(e -> e.getKey().getName() + "=" + ((Property) e.getKey()).getName(e.getValue())).collect(Collectors.joining(",", "[", "]"));
    }
}
