// Stand-in for Minecraft's net.minecraft.world.level.block.ShulkerBoxBlock (host stub; not Mojang's code).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ShulkerBoxBlock extends Block
{
    /**
     * No dye color, unlike Minecraft's constructor, which takes one.
     */
    public ShulkerBoxBlock()
    {
        super(BlockEntityType.SHULKER_BOX, BlockStateProperties.FACING);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));
    }
}
