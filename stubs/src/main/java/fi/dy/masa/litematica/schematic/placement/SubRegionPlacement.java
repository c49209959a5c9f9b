// Stand-in for Litematica's fi.dy.masa.litematica.schematic.placement.SubRegionPlacement (host stub; not masa's code).
package fi.dy.masa.litematica.schematic.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/**
 * One region of a placement: its position relative to the placement origin (before the
 * placement's own transform) and its own mirror, rotation and enabled flag.
 */
public class SubRegionPlacement
{
    private final String name;
    private final BlockPos pos;
    private Rotation rotation = Rotation.NONE;
    private Mirror mirror = Mirror.NONE;
    private boolean enabled = true;

    public SubRegionPlacement(BlockPos pos, String name)
    {
        this.pos = pos;
        this.name = name;
    }

    public BlockPos getPos()
    {
        return this.pos;
    }

    public Rotation getRotation()
    {
        return this.rotation;
    }

    public Mirror getMirror()
    {
        return this.mirror;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setRotation(Rotation rotation)
    {
        this.rotation = rotation;
    }

    public void setMirror(Mirror mirror)
    {
        this.mirror = mirror;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
