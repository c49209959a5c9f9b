// Stand-in for Minecraft's net.minecraft.world.item.Items (host stub; not Mojang's code).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items
{
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item TRAPPED_CHEST = registerBlock(Blocks.TRAPPED_CHEST);
    public static final Item ENDER_CHEST = registerBlock(Blocks.ENDER_CHEST);
    public static final Item BARREL = registerBlock(Blocks.BARREL);
    public static final Item FURNACE = registerBlock(Blocks.FURNACE);
    public static final Item BLAST_FURNACE = registerBlock(Blocks.BLAST_FURNACE);
    public static final Item SMOKER = registerBlock(Blocks.SMOKER);
    public static final Item HOPPER = registerBlock(Blocks.HOPPER);
    public static final Item BREWING_STAND = registerBlock(Blocks.BREWING_STAND);
    public static final Item DISPENSER = registerBlock(Blocks.DISPENSER);
    public static final Item DROPPER = registerBlock(Blocks.DROPPER);
    public static final Item SHULKER_BOX = registerBlock(Blocks.SHULKER_BOX);
    public static final Item DIAMOND = register("diamond");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item COAL = register("coal");

    private Items()
    {
    }

    private static Item register(String name)
    {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item());
    }

    private static Item registerBlock(Block block)
    {
        // A plain Item here, where Minecraft registers a BlockItem that places the block.
        Item item = Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new Item());
        Item.BY_BLOCK.put(block, item);
        return item;
    }
}
