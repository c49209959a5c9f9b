// Stand-in for Litematica's fi.dy.masa.litematica.data.DataManager (host stub; not masa's code).
package fi.dy.masa.litematica.data;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;

public final class DataManager
{
    private static final SchematicPlacementManager PLACEMENT_MANAGER = new SchematicPlacementManager();
    private static MaterialListBase materialList;

    public static SchematicPlacementManager getSchematicPlacementManager()
    {
        return PLACEMENT_MANAGER;
    }

    /**
     * The material list last opened, shown by the HUD; null when none is active.
     */
    public static MaterialListBase getMaterialList()
    {
        return materialList;
    }

    public static void setMaterialList(MaterialListBase list)
    {
        materialList = list;
    }

    private DataManager() {}
}
