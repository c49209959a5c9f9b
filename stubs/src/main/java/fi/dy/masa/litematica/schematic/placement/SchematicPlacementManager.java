// Stand-in for Litematica's fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager (host stub; not masa's code).
package fi.dy.masa.litematica.schematic.placement;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded placements and the one selected in Litematica's placement list.
 */
public class SchematicPlacementManager
{
    private final List<SchematicPlacement> placements = new ArrayList<>();
    private SchematicPlacement selected;

    public void addSchematicPlacement(SchematicPlacement placement)
    {
        if (!this.placements.contains(placement)) this.placements.add(placement);
    }

    public List<SchematicPlacement> getAllSchematicsPlacements()
    {
        return List.copyOf(this.placements);
    }

    public SchematicPlacement getSelectedSchematicPlacement()
    {
        return this.selected;
    }

    /**
     * Selects a loaded placement, or clears the selection with null or an unknown placement.
     */
    public void setSelectedSchematicPlacement(SchematicPlacement placement)
    {
        this.selected = this.placements.contains(placement) ? placement : null;
    }
}
