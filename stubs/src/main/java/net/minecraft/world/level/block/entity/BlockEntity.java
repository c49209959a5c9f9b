// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (host stub; not Mojang's code).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity
{
    private final BlockEntityType<?> type;
    private final BlockPos worldPosition;
    private BlockState blockState;
    private CompoundTag data = new CompoundTag();

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState)
    {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType()
    {
        return type;
    }

    public BlockPos getBlockPos()
    {
        return worldPosition;
    }

    public BlockState getBlockState()
    {
        return blockState;
    }

    public void setBlockState(BlockState blockState)
    {
        this.blockState = blockState;
    }

    /** Takes the block entity's own data (loot table, name, items…), as the server's data does. */
    public void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries)
    {
        data = tag.copy();
    }

    /** Its data with its type id and position, as a save writes it. */
    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries)
    {
        CompoundTag tag = data.copy();
        tag.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }
}
