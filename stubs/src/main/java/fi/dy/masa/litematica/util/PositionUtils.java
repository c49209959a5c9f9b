// Stand-in for Litematica's fi.dy.masa.litematica.util.PositionUtils (host stub; not masa's code).
package fi.dy.masa.litematica.util;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public final class PositionUtils
{
    public static BlockPos getMinCorner(BlockPos a, BlockPos b)
    {
        return new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
    }

    public static BlockPos getMaxCorner(BlockPos a, BlockPos b)
    {
        return new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /**
     * The far corner of an area relative to its first corner: a size of 5 ends at 4, -5 at -4.
     */
    public static BlockPos getRelativeEndPositionFromAreaSize(BlockPos size)
    {
        return new BlockPos(end(size.getX()), end(size.getY()), end(size.getZ()));
    }

    private static int end(int size)
    {
        return size > 0 ? size - 1 : size < 0 ? size + 1 : 0;
    }

    /**
     * The area size spanned from pos1 to pos2, negative on axes where pos2 is lower.
     */
    public static BlockPos getAreaSizeFromRelativeEndPosition(BlockPos end)
    {
        return new BlockPos(end.getX() >= 0 ? end.getX() + 1 : end.getX() - 1, end.getY() >= 0 ? end.getY() + 1 : end.getY() - 1, end.getZ() >= 0 ? end.getZ() + 1 : end.getZ() - 1);
    }

    /**
     * Mirror first (LEFT_RIGHT negates z, FRONT_BACK negates x), then rotate about the y axis.
     */
    public static BlockPos getTransformedBlockPos(BlockPos pos, Mirror mirror, Rotation rotation)
    {
        int x = pos.getX(), z = pos.getZ();
        if (mirror == Mirror.LEFT_RIGHT) z = -z;
        else if (mirror == Mirror.FRONT_BACK) x = -x;
        return switch (rotation)
        {
            case CLOCKWISE_90 -> new BlockPos(-z, pos.getY(), x);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, pos.getY(), -x);
            case CLOCKWISE_180 -> new BlockPos(-x, pos.getY(), -z);
            default -> new BlockPos(x, pos.getY(), z);
        };
    }

    /**
     * Undoes getTransformedBlockPos: the opposite rotation first, then the same mirror.
     */
    public static BlockPos getReverseTransformedBlockPos(BlockPos pos, Mirror mirror, Rotation rotation)
    {
        Rotation reverse = switch (rotation)
        {
            case CLOCKWISE_90 -> Rotation.COUNTERCLOCKWISE_90;
            case COUNTERCLOCKWISE_90 -> Rotation.CLOCKWISE_90;
            default -> rotation;
        };
        return getTransformedBlockPos(getTransformedBlockPos(pos, Mirror.NONE, reverse), mirror, Rotation.NONE);
    }

    /**
     * A position inside a sub-region, transformed by the whole placement and then by the
     * sub-region's own mirror and rotation.
     */
    public static BlockPos getTransformedPlacementPosition(BlockPos pos, SchematicPlacement placement, SubRegionPlacement subRegion)
    {
        BlockPos placed = getTransformedBlockPos(pos, placement.getMirror(), placement.getRotation());
        return getTransformedBlockPos(placed, subRegion.getMirror(), subRegion.getRotation());
    }

    private PositionUtils() {}
}
