// Stand-in for Minecraft's net.minecraft.world.level.block.AbstractFurnaceBlock (host stub; not Mojang's code).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Furnace, blast furnace and smoker: a facing and the lit flag. */
public class AbstractFurnaceBlock extends Block
{
    public AbstractFurnaceBlock(BlockEntityType<?> blockEntityType)
    {
        super(blockEntityType, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.LIT);
    }
}
