// Stand-in for Minecraft's net.minecraft.world.level.block.Block (host stub; not Mojang's code).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block
{
    private final BlockEntityType<?> blockEntityType;
    private BlockState defaultState;

    /** The default state takes each property's first value; blockEntityType is null for blocks without one. */
    public Block(BlockEntityType<?> blockEntityType, Property<?>... properties)
    {
        this.blockEntityType = blockEntityType;
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        for (Property<?> property : properties) values.put(property, property.getPossibleValues().getFirst());
        this.defaultState = new BlockState(this, values);
    }

    protected final void registerDefaultState(BlockState state)
    {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState()
    {
        return defaultState;
    }

    public BlockEntityType<?> getBlockEntityType()
    {
        return blockEntityType;
    }

    public Item asItem()
    {
        Item air = Items.AIR;
        return Item.BY_BLOCK.getOrDefault(this, air);
    }

    /** Turns every direction-valued property (the facing) with the rotation. */
    @SuppressWarnings("unchecked")
    public BlockState rotate(BlockState state, Rotation rotation)
    {
        // Every block turns here. In Minecraft the base rotate returns the state unchanged, and
        // only blocks that override it, such as chests and furnaces, turn their facing.
        for (Map.Entry<Property<?>, Object> e : state.getValues().entrySet())
            if (e.getValue() instanceof Direction d) state = state.setValue((Property<Direction>) e.getKey(), rotation.rotate(d));
        return state;
    }

    /** Reflects every direction-valued property (the facing) in the mirror. */
    @SuppressWarnings("unchecked")
    public BlockState mirror(BlockState state, Mirror mirror)
    {
        // Minecraft's base mirror likewise leaves the state unchanged.
        for (Map.Entry<Property<?>, Object> e : state.getValues().entrySet())
            if (e.getValue() instanceof Direction d) state = state.setValue((Property<Direction>) e.getKey(), mirror.mirror(d));
        return state;
    }

    @Override
    public String toString()
    {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
