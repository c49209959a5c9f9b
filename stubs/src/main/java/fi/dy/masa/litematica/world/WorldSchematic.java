// Stand-in for Litematica's fi.dy.masa.litematica.world.WorldSchematic (host stub; not masa's code).
package fi.dy.masa.litematica.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The separate world holding the blocks of the placed schematics. Its chunks exist wherever a
 * block is set.
 */
public class WorldSchematic extends Level
{
    public WorldSchematic(RegistryAccess registryAccess)
    {
        super(Level.OVERWORLD, registryAccess);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags)
    {
        this.loadChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return super.setBlock(pos, state, flags);
    }
}
