// Stand-in for Minecraft's net.minecraft.world.level.block.ChestBlock (host stub; not Mojang's code).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block
{
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;

    public ChestBlock(BlockEntityType<?> blockEntityType)
    {
        super(blockEntityType, FACING, TYPE, BlockStateProperties.WATERLOGGED);
    }

    /** The other half: a LEFT half's partner lies clockwise of its facing, a RIGHT half's counter-clockwise. */
    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state)
    {
        Direction facing = state.getValue(FACING);
        return pos.relative(state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise());
    }

    /** A mirror reverses handedness, so the LEFT and RIGHT halves trade names. */
    @Override
    public BlockState mirror(BlockState state, Mirror mirror)
    {
        BlockState mirrored = super.mirror(state, mirror);
        return mirror == Mirror.NONE ? mirrored : mirrored.setValue(TYPE, state.getValue(TYPE).getOpposite());
    }
}
