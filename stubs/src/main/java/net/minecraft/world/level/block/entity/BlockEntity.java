// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (host stub; not Mojang's code).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity
{
    private final BlockEntityType<?> type;
    private final BlockPos worldPosition;
    private BlockState blockState;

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
}
