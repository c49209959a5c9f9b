// Stand-in for Minecraft's net.minecraft.world.item.Item (host stub; not Mojang's code).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

public class Item
{
    /** The item that places each block. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    /** The English name made from the id's path: oak_planks reads "Oak Planks". */
    public Component getName(ItemStack stack)
    {
        StringBuilder name = new StringBuilder();
        for (String word : BuiltInRegistries.ITEM.getKey(this).getPath().split("_"))
            name.append(name.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        return Component.literal(name.toString());
    }

    @Override
    public String toString()
    {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }
}
