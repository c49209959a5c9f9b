// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (host stub; not Mojang's code).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks
{
    /**
     * A plain Block here, where Minecraft uses AirBlock.
     */
    public static final Block AIR = register("air", new Block(null));
    public static final Block STONE = register("stone", new Block(null));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(null));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(null));
    public static final Block CHEST = register("chest", new ChestBlock(BlockEntityType.CHEST));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new ChestBlock(BlockEntityType.TRAPPED_CHEST));
    /**
     * A plain Block here rather than Minecraft's own block class for it (EnderChestBlock,
     * BarrelBlock, HopperBlock and the like), so only the properties and block entity type carry
     * over.
     */
    public static final Block ENDER_CHEST = register("ender_chest", new Block(BlockEntityType.ENDER_CHEST, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.WATERLOGGED));
    public static final Block BARREL = register("barrel", new Block(BlockEntityType.BARREL, BlockStateProperties.FACING, BlockStateProperties.OPEN));
    /**
     * Minecraft uses FurnaceBlock, BlastFurnaceBlock and SmokerBlock, because its
     * AbstractFurnaceBlock is abstract.
     */
    public static final Block FURNACE = register("furnace", new AbstractFurnaceBlock(BlockEntityType.FURNACE));
    public static final Block BLAST_FURNACE = register("blast_furnace", new AbstractFurnaceBlock(BlockEntityType.BLAST_FURNACE));
    public static final Block SMOKER = register("smoker", new AbstractFurnaceBlock(BlockEntityType.SMOKER));
    public static final Block HOPPER = register("hopper", new Block(BlockEntityType.HOPPER, BlockStateProperties.FACING_HOPPER, BlockStateProperties.ENABLED));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(BlockEntityType.BREWING_STAND, BlockStateProperties.HAS_BOTTLE_0, BlockStateProperties.HAS_BOTTLE_1, BlockStateProperties.HAS_BOTTLE_2));
    public static final Block DISPENSER = register("dispenser", new Block(BlockEntityType.DISPENSER, BlockStateProperties.FACING, BlockStateProperties.TRIGGERED));
    public static final Block DROPPER = register("dropper", new Block(BlockEntityType.DROPPER, BlockStateProperties.FACING, BlockStateProperties.TRIGGERED));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());

    private Blocks()
    {
    }

    private static Block register(String name, Block block)
    {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
