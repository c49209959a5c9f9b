// Stand-in for malilib's fi.dy.masa.malilib.util.data.tag.util.DataTypeUtils (host stub; not masa's code).
package fi.dy.masa.malilib.util.data.tag.util;

import fi.dy.masa.malilib.util.data.tag.CompoundData;

import net.minecraft.core.BlockPos;

public final class DataTypeUtils
{
    /**
     * Writes the position as the x, y and z ints that block entity data carries.
     */
    public static CompoundData writeBlockPosToTag(BlockPos pos, CompoundData tag)
    {
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    public static BlockPos readBlockPos(CompoundData tag)
    {
        return new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
    }

    private DataTypeUtils() {}
}
