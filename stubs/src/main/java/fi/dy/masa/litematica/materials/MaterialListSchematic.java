// Stand-in for Litematica's fi.dy.masa.litematica.materials.MaterialListSchematic (host stub; not masa's code).
package fi.dy.masa.litematica.materials;

import com.google.common.collect.ImmutableList;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;

import java.util.Collection;
import java.util.List;

/**
 * The material list of a schematic file's regions. Nothing is placed, so all of a total is missing.
 */
public class MaterialListSchematic extends MaterialListBase
{
    private final LitematicaSchematic schematic;
    private final ImmutableList<String> regions;

    public MaterialListSchematic(LitematicaSchematic schematic, Collection<String> regions)
    {
        this.schematic = schematic;
        this.regions = ImmutableList.copyOf(regions);
        this.reCreateMaterialList();
    }

    @Override
    public String getName()
    {
        return this.schematic.getMetadata().getName();
    }

    @Override
    protected List<MaterialListEntry> createMaterialListEntries()
    {
        MaterialListPlacement.Counter counter = new MaterialListPlacement.Counter();
        for (String region : this.regions)
        {
            var container = this.schematic.getSubRegionContainer(region);
            var size = this.schematic.getAreaSize(region);
            if (container == null) continue;
            for (int y = 0; y < Math.abs(size.getY()); y++)
                for (int z = 0; z < Math.abs(size.getZ()); z++)
                    for (int x = 0; x < Math.abs(size.getX()); x++) counter.add(container.get(x, y, z), true);
        }
        return counter.entries();
    }
}
