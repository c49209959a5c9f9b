// Stand-in for Litematica's fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer (host stub; not masa's code).
package fi.dy.masa.litematica.schematic.container;

import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.data.tag.ValueData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * The block states of one region: a palette plus one palette id per position, x fastest, then z,
 * then y. Every position starts as air (palette id 0).
 */
public class LitematicaBlockStateContainer
{
    private final int sizeX, sizeY, sizeZ;
    private final int[] ids;
    private final Palette palette = new Palette();

    public LitematicaBlockStateContainer(int sizeX, int sizeY, int sizeZ)
    {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.ids = new int[sizeX * sizeY * sizeZ];
        this.palette.idFor(Blocks.AIR.defaultBlockState());
    }

    private int index(int x, int y, int z)
    {
        return (y * this.sizeZ + z) * this.sizeX + x;
    }

    public BlockState get(int x, int y, int z)
    {
        BlockState state = this.palette.getBlockState(this.ids[this.index(x, y, z)]);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public void set(int x, int y, int z, BlockState state)
    {
        this.ids[this.index(x, y, z)] = this.palette.idFor(state);
    }

    public ILitematicaBlockStatePalette getPalette()
    {
        return this.palette;
    }

    /**
     * "BlockStatePalette": a list of {Name, Properties}; "BlockStates": the palette ids.
     */
    public void writeToData(CompoundData region)
    {
        ListData paletteData = new ListData();
        for (BlockState state : this.palette.states)
        {
            CompoundData entry = new CompoundData().putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            CompoundData properties = new CompoundData();
            state.getValues().forEach((property, value) -> properties.putString(property.getName(), valueName(property, value)));
            if (!properties.getKeys().isEmpty()) entry.put("Properties", properties);
            paletteData.add(entry);
        }
        ListData states = new ListData();
        // This stub writes BlockStates as a list of int tags, one per position, unlike Litematica,
        // which packs the palette ids bit-wise into a long array.
        for (int id : this.ids) states.add(new ValueData(ValueData.TAG_INT, id));
        region.put("BlockStatePalette", paletteData);
        region.put("BlockStates", states);
    }

    /**
     * Replaces the palette and the ids with those writeToData put in the region.
     */
    public void readFromData(CompoundData region)
    {
        this.palette.states.clear();
        ListData paletteData = region.getList("BlockStatePalette");
        for (int i = 0; i < paletteData.size(); i++) this.palette.states.add(readState(paletteData.getCompoundAt(i)));
        ListData states = region.getList("BlockStates");
        for (int i = 0; i < states.size() && i < this.ids.length; i++) this.ids[i] = ((ValueData) states.get(i)).getNumber().intValue();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property property, Object value)
    {
        return property.getName(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState readState(CompoundData entry)
    {
        Identifier id = Identifier.tryParse(entry.getString("Name"));
        BlockState state = id == null ? Blocks.AIR.defaultBlockState() : BuiltInRegistries.BLOCK.getValue(id).defaultBlockState();
        CompoundData properties = entry.getCompound("Properties");
        for (Property property : state.getValues().keySet())
        {
            for (Object value : property.getPossibleValues())
            {
                if (property.getName(value).equals(properties.getString(property.getName()))) state = state.setValue(property, value);
            }
        }
        return state;
    }

    private static final class Palette implements ILitematicaBlockStatePalette
    {
        private final List<BlockState> states = new ArrayList<>();

        @Override
        public int getPaletteSize()
        {
            return this.states.size();
        }

        @Override
        public BlockState getBlockState(int id)
        {
            return id >= 0 && id < this.states.size() ? this.states.get(id) : null;
        }

        @Override
        public int idFor(BlockState state)
        {
            int id = this.states.indexOf(state);
            if (id >= 0) return id;
            this.states.add(state);
            return this.states.size() - 1;
        }
    }
}
