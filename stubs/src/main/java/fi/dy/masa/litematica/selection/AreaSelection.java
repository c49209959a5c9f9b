// Stand-in for Litematica's fi.dy.masa.litematica.selection.AreaSelection (host stub; not masa's code).
package fi.dy.masa.litematica.selection;

import fi.dy.masa.litematica.util.PositionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * A named set of boxes. Its origin is the lowest corner over all boxes.
 */
public class AreaSelection
{
    private final String name;
    private final Map<String, Box> boxes = new LinkedHashMap<>();

    public AreaSelection(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public void addSubRegionBox(Box box)
    {
        this.boxes.put(box.getName(), box);
    }

    public List<Box> getAllSubRegionBoxes()
    {
        return new ArrayList<>(this.boxes.values());
    }

    public BlockPos getEffectiveOrigin()
    {
        // This stub always uses the lowest corner, unlike Litematica, which returns an explicitly
        // set origin when the selection has one.
        if (this.boxes.isEmpty()) return BlockPos.ZERO;
        BlockPos min = null;
        for (Box box : this.boxes.values())
        {
            BlockPos corner = PositionUtils.getMinCorner(box.getPos1(), box.getPos2());
            min = min == null ? corner : PositionUtils.getMinCorner(min, corner);
        }
        return min;
    }
}
