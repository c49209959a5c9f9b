package dev.braralix.litematicainventories;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public final class ClientChunks
{
    private ClientChunks()
    {
    }

    /** True when the client holds the chunk that contains pos. */
    public static boolean loaded(ClientLevel level, BlockPos pos)
    {
        return level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }
}
