// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType (host stub; not Mojang's code).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class BlockEntityType<T extends BlockEntity>
{
    /**
     * In Minecraft a BlockEntityType holds a factory and its set of valid blocks, while this
     * stub's types hold nothing, so they cannot create block entities or check blocks.
     */
    public static final BlockEntityType<BlockEntity> CHEST = register("chest");
    public static final BlockEntityType<BlockEntity> TRAPPED_CHEST = register("trapped_chest");
    public static final BlockEntityType<BlockEntity> ENDER_CHEST = register("ender_chest");
    public static final BlockEntityType<BlockEntity> BARREL = register("barrel");
    public static final BlockEntityType<BlockEntity> FURNACE = register("furnace");
    public static final BlockEntityType<BlockEntity> BLAST_FURNACE = register("blast_furnace");
    public static final BlockEntityType<BlockEntity> SMOKER = register("smoker");
    public static final BlockEntityType<BlockEntity> HOPPER = register("hopper");
    public static final BlockEntityType<BlockEntity> BREWING_STAND = register("brewing_stand");
    public static final BlockEntityType<BlockEntity> DISPENSER = register("dispenser");
    public static final BlockEntityType<BlockEntity> DROPPER = register("dropper");
    public static final BlockEntityType<BlockEntity> SHULKER_BOX = register("shulker_box");

    private BlockEntityType()
    {
    }

    private static BlockEntityType<BlockEntity> register(String name)
    {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace(name), new BlockEntityType<>());
    }
}
