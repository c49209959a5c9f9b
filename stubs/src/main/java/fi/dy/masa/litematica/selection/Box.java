// Stand-in for Litematica's fi.dy.masa.litematica.selection.Box (host stub; not masa's code).
package fi.dy.masa.litematica.selection;

import net.minecraft.core.BlockPos;

/**
 * One named box of an area selection, given by two opposite corners in world coordinates.
 */
public class Box
{
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final String name;

    public Box(BlockPos pos1, BlockPos pos2, String name)
    {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.name = name;
    }

    public BlockPos getPos1()
    {
        return this.pos1;
    }

    public BlockPos getPos2()
    {
        return this.pos2;
    }

    public String getName()
    {
        return this.name;
    }
}
