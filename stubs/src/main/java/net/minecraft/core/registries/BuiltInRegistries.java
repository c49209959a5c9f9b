// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (host stub; not Mojang's code).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds only four registries, where the game's class holds many more.
 */
public final class BuiltInRegistries
{
    public static final Registry<Block> BLOCK = new Registry<>(Identifier.withDefaultNamespace("air"), () -> Blocks.AIR);
    public static final Registry<Item> ITEM = new Registry<>(Identifier.withDefaultNamespace("air"), () -> Items.AIR);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(null, () -> BlockEntityType.CHEST);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(null, () -> DataComponents.CONTAINER);

    private BuiltInRegistries()
    {
    }
}
