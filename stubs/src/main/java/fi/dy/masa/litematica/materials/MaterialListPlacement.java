// Stand-in for Litematica's fi.dy.masa.litematica.materials.MaterialListPlacement (host stub; not masa's code).
package fi.dy.masa.litematica.materials;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.util.PositionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The material list of a placement's enabled regions. A block is missing unless the loaded world
 * holds the expected (transformed) state at its placed position.
 */
public class MaterialListPlacement extends MaterialListBase
{
    private final SchematicPlacement placement;

    public MaterialListPlacement(SchematicPlacement placement)
    {
        this.placement = placement;
        this.reCreateMaterialList();
    }

    @Override
    public String getName()
    {
        return this.placement.getName();
    }

    @Override
    protected List<MaterialListEntry> createMaterialListEntries()
    {
        // The whole placement is counted here at once, on the calling thread. Litematica instead
        // counts a placement in a scheduled task that reads the loaded chunks.
        var level = Minecraft.getInstance().level;
        LitematicaSchematic schematic = this.placement.getSchematic();
        Counter counter = new Counter();
        for (Map.Entry<String, SubRegionPlacement> e : this.placement.getEnabledRelativeSubRegionPlacements().entrySet())
        {
            SubRegionPlacement sub = e.getValue();
            var container = schematic.getSubRegionContainer(e.getKey());
            BlockPos size = schematic.getAreaSize(e.getKey());
            if (container == null) continue;
            BlockPos minOffset = PositionUtils.getMinCorner(BlockPos.ZERO, PositionUtils.getRelativeEndPositionFromAreaSize(size));
            BlockPos base = PositionUtils.getTransformedBlockPos(sub.getPos(), this.placement.getMirror(), this.placement.getRotation()).offset(this.placement.getOrigin());
            for (int y = 0; y < Math.abs(size.getY()); y++)
                for (int z = 0; z < Math.abs(size.getZ()); z++)
                    for (int x = 0; x < Math.abs(size.getX()); x++)
                    {
                        BlockState state = container.get(x, y, z);
                        BlockState expected = state.mirror(this.placement.getMirror()).rotate(this.placement.getRotation()).mirror(sub.getMirror()).rotate(sub.getRotation());
                        BlockPos pos = PositionUtils.getTransformedPlacementPosition(new BlockPos(x, y, z).offset(minOffset), this.placement, sub).offset(base);
                        counter.add(state, level == null || !level.getBlockState(pos).equals(expected));
                    }
        }
        return counter.entries();
    }

    /**
     * Totals and missing counts per item of the counted block states; air is skipped.
     */
    static final class Counter
    {
        private final Map<Item, int[]> counts = new LinkedHashMap<>();

        void add(BlockState state, boolean missing)
        {
            // Each block state counts as one of its block's item. Litematica instead maps states
            // through its material cache, which can require other items or several of them, such
            // as two slabs for a double slab.
            Item item = state.getBlock().asItem();
            if (item == Items.AIR) return;
            int[] c = this.counts.computeIfAbsent(item, i -> new int[2]);
            c[0]++;
            if (missing) c[1]++;
        }

        List<MaterialListEntry> entries()
        {
            List<MaterialListEntry> entries = new ArrayList<>();
            this.counts.forEach((item, c) -> entries.add(new MaterialListEntry(new ItemStack(item), c[0], c[1], 0)));
            return entries;
        }
    }
}
