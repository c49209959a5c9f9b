/*
 * Keys cached storage by server, dimension and an immutable copy of the block position.
 */
package dev.braralix.litematicainventories;

import net.minecraft.core.BlockPos;

public record CacheKey(String server, String dimension, BlockPos pos)
{
    public CacheKey
    {
        pos = pos.immutable();
    }
}
