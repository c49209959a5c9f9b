// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (host stub; not Mojang's code).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The level the client plays in, filled by what the server sends. */
public class ClientLevel extends Level
{
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess)
    {
        super(dimension, registryAccess);
    }

    /** A block update the server confirmed: the state is placed as the server says. */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags)
    {
        setBlock(pos, state, flags);
    }
}
