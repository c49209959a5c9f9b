// Stand-in for Litematica's fi.dy.masa.litematica.schematic.placement.SchematicPlacement (host stub; not masa's code).
package fi.dy.masa.litematica.schematic.placement;

import com.google.common.collect.ImmutableMap;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/**
 * A schematic put into the world at an origin with a rotation and mirror; each of its regions
 * has a sub-region placement.
 */
public class SchematicPlacement
{
    private final LitematicaSchematic schematic;
    private final Map<String, SubRegionPlacement> relativeSubRegionPlacements = new LinkedHashMap<>();
    private final UUID hashId = UUID.randomUUID();
    private final String name;
    private final BlockPos origin;
    private Rotation rotation = Rotation.NONE;
    private Mirror mirror = Mirror.NONE;
    private boolean enabled;

    private SchematicPlacement(LitematicaSchematic schematic, BlockPos origin, String name, boolean enabled)
    {
        this.schematic = schematic;
        this.origin = origin;
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * A placement with every region of the schematic at its saved position, enabled.
     */
    public static SchematicPlacement createFor(LitematicaSchematic schematic, BlockPos origin, String name, boolean enabled)
    {
        SchematicPlacement placement = new SchematicPlacement(schematic, origin, name, enabled);
        for (String region : schematic.getAreaSizes().keySet())
        {
            placement.relativeSubRegionPlacements.put(region, new SubRegionPlacement(schematic.getSubRegionPosition(region), region));
        }
        return placement;
    }

    public LitematicaSchematic getSchematic()
    {
        return this.schematic;
    }

    public String getName()
    {
        return this.name;
    }

    public UUID getHashId()
    {
        return this.hashId;
    }

    public BlockPos getOrigin()
    {
        return this.origin;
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

    public SubRegionPlacement getRelativeSubRegionPlacement(String region)
    {
        return this.relativeSubRegionPlacements.get(region);
    }

    public ImmutableMap<String, SubRegionPlacement> getEnabledRelativeSubRegionPlacements()
    {
        ImmutableMap.Builder<String, SubRegionPlacement> builder = ImmutableMap.builder();
        this.relativeSubRegionPlacements.forEach((region, placement) -> { if (placement.isEnabled()) builder.put(region, placement); });
        return builder.build();
    }
}
