// Stand-in for Litematica's fi.dy.masa.litematica.materials.MaterialListUtils (host stub; not masa's code).
package fi.dy.masa.litematica.materials;

import fi.dy.masa.litematica.config.Configs;
import fi.dy.masa.malilib.registry.Registry;
import fi.dy.masa.malilib.util.data.ItemType;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class MaterialListUtils
{
    /**
     * The number of items of each kind in the container's slots.
     */
    public static Object2IntOpenHashMap<ItemType> getInventoryItemCounts(Container inventory)
    {
        Object2IntOpenHashMap<ItemType> counts = new Object2IntOpenHashMap<>();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++)
        {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) counts.addTo(new ItemType(stack, true, false), stack.getCount());
        }
        return counts;
    }

    /**
     * Sets each entry's available count from the player's inventory, plus the cached ender chest
     * contents when the ender-cache option is on. Without a player everything is 0.
     */
    public static void updateAvailableCounts(List<MaterialListEntry> entries)
    {
        var player = Minecraft.getInstance().player;
        Object2IntOpenHashMap<ItemType> counts = player == null ? new Object2IntOpenHashMap<>() : getInventoryItemCounts(player.getInventory());
        NbtInventory ender = Registry.ENTITY_DATA_REGISTRY.chestTracker().getEnderCache();
        Container enderItems = ender == null ? null : ender.toInventory(27);
        if (player != null && enderItems != null && Configs.Generic.MATERIAL_LIST_COUNT_ENDER_CACHE.getBooleanValue())
        {
            getInventoryItemCounts(enderItems).object2IntEntrySet().forEach(e -> counts.addTo(e.getKey(), e.getIntValue()));
        }
        for (MaterialListEntry entry : entries) entry.setCountAvailable(counts.getInt(new ItemType(entry.getStack(), true, false)));
    }

    private MaterialListUtils() {}
}
