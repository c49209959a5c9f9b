/*
 * An immutable snapshot of one container's contents. It holds the block id and state string, the
 * slot count, the observation time in ms, the game data version, and block-entity NBT. The tag is
 * copied both in the constructor and in the accessor, so no caller can change the stored one.
 */
package dev.braralix.litematicainventories;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record ContainerSnapshot(String blockId, String state, int slots, long observedAt, int dataVersion, CompoundTag blockEntityData)
{
    public ContainerSnapshot
    {
        blockEntityData = blockEntityData.copy();
    }

    public CompoundTag blockEntityData()
    {
        return blockEntityData.copy();
    }

    public Block block()
    {
        Identifier id = Identifier.tryParse(blockId);
        // An id that cannot be parsed yields air.
        return id == null ? Blocks.AIR : BuiltInRegistries.BLOCK.getValue(id);
    }

    public boolean stale()
    {
        // A ttlHours of 0 or less disables expiry. With 24, a snapshot older than 86,400,000 ms is
        // stale.
        long ttl = StorageSettings.INSTANCE.ttlHours;
        return ttl > 0 && System.currentTimeMillis() - observedAt > ttl * 3_600_000L;
    }
}
