// Stand-in for Litematica's fi.dy.masa.litematica.schematic.LitematicaSchematic (host stub; not masa's code).
package fi.dy.masa.litematica.schematic;

import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;
import fi.dy.masa.malilib.util.data.tag.util.DataTypeUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

/**
 * Named regions, each with a position relative to the schematic origin, an area size (negative
 * on an axis where the region extends the other way), a block-state container and a map of
 * block entity data keyed by the position inside the container (0-based from the region's lowest
 * corner).
 */
public class LitematicaSchematic
{
    public static final String FILE_EXTENSION = ".litematic";
    public static final int MINECRAFT_DATA_VERSION = SharedConstants.getCurrentVersion().dataVersion().version();

    private final Map<String, BlockPos> subRegionPositions = new LinkedHashMap<>();
    private final Map<String, BlockPos> subRegionSizes = new LinkedHashMap<>();
    private final Map<String, LitematicaBlockStateContainer> blockContainers = new HashMap<>();
    private final Map<String, Map<BlockPos, CompoundData>> blockEntities = new HashMap<>();
    private final SchematicMetadata metadata = new SchematicMetadata();
    private Path schematicFile;

    /**
     * Parameters of a save, as chosen in the save screen.
     */
    public static class SchematicSaveInfo
    {
        public final boolean fromSchematicWorld;

        public SchematicSaveInfo(boolean fromSchematicWorld)
        {
            this.fromSchematicWorld = fromSchematicWorld;
        }
    }

    /**
     * A schematic with one empty (air) region per box of the area, named like the boxes.
     */
    public static LitematicaSchematic createEmptySchematic(AreaSelection area)
    {
        LitematicaSchematic schematic = new LitematicaSchematic();
        BlockPos origin = area.getEffectiveOrigin();
        for (Box box : area.getAllSubRegionBoxes())
        {
            BlockPos size = PositionUtils.getAreaSizeFromRelativeEndPosition(box.getPos2().subtract(box.getPos1()));
            schematic.setSubRegion(box.getName(), box.getPos1().subtract(origin), size);
        }
        schematic.metadata.setName(area.getName());
        return schematic;
    }

    private void setSubRegion(String name, BlockPos position, BlockPos size)
    {
        this.subRegionPositions.put(name, position);
        this.subRegionSizes.put(name, size);
        this.blockContainers.put(name, new LitematicaBlockStateContainer(Math.abs(size.getX()), Math.abs(size.getY()), Math.abs(size.getZ())));
        this.blockEntities.put(name, new HashMap<>());
    }

    public Map<String, BlockPos> getAreaSizes()
    {
        return this.subRegionSizes;
    }

    public BlockPos getAreaSize(String region)
    {
        return this.subRegionSizes.get(region);
    }

    public BlockPos getSubRegionPosition(String region)
    {
        return this.subRegionPositions.get(region);
    }

    public LitematicaBlockStateContainer getSubRegionContainer(String region)
    {
        return this.blockContainers.get(region);
    }

    public Map<BlockPos, CompoundData> getBlockEntityMapForRegion(String region)
    {
        return this.blockEntities.get(region);
    }

    public SchematicMetadata getMetadata()
    {
        return this.metadata;
    }

    public Path getFile()
    {
        return this.schematicFile;
    }

    public CompoundData writeToData()
    {
        CompoundData regions = new CompoundData();
        for (String name : this.subRegionPositions.keySet())
        {
            CompoundData region = new CompoundData();
            region.put("Position", DataTypeUtils.writeBlockPosToTag(this.subRegionPositions.get(name), new CompoundData()));
            region.put("Size", DataTypeUtils.writeBlockPosToTag(this.subRegionSizes.get(name), new CompoundData()));
            this.blockContainers.get(name).writeToData(region);
            // Regions here hold only block states and block entities. Litematica's regions also
            // store entities and pending block and fluid ticks.
            ListData tiles = new ListData();
            this.blockEntities.get(name).forEach((pos, data) -> tiles.add(DataTypeUtils.writeBlockPosToTag(pos, data.copy())));
            region.put("TileEntities", tiles);
            regions.put(name, region);
        }
        // The root holds only the data version, metadata and regions. Litematica's files also
        // carry a top-level format Version, which its reader checks.
        CompoundData data = new CompoundData();
        data.putInt("MinecraftDataVersion", MINECRAFT_DATA_VERSION);
        data.put("Metadata", this.metadata.writeToData());
        data.put("Regions", regions);
        return data;
    }

    /**
     * Replaces the regions and metadata with the data's; false (and nothing read) without regions.
     */
    public boolean readFromData(CompoundData data)
    {
        // Only the Regions tag is required, and the format Version is neither read nor checked,
        // unlike in Litematica.
        if (!data.contains("Regions")) return false;
        this.subRegionPositions.clear();
        this.subRegionSizes.clear();
        this.blockContainers.clear();
        this.blockEntities.clear();
        this.metadata.readFromData(data.getCompound("Metadata"));
        CompoundData regions = data.getCompound("Regions");
        for (String name : regions.getKeys())
        {
            CompoundData region = regions.getCompound(name);
            this.setSubRegion(name, DataTypeUtils.readBlockPos(region.getCompound("Position")), DataTypeUtils.readBlockPos(region.getCompound("Size")));
            this.blockContainers.get(name).readFromData(region);
            ListData tiles = region.getList("TileEntities");
            for (int i = 0; i < tiles.size(); i++) this.blockEntities.get(name).put(DataTypeUtils.readBlockPos(tiles.getCompoundAt(i)), tiles.getCompoundAt(i).copy());
        }
        return true;
    }

    /**
     * Writes the schematic as compressed NBT to dir/fileName(.litematic); an existing file is only
     * replaced with override.
     */
    public boolean writeToFile(Path dir, String fileName, boolean override)
    {
        Path file = dir.resolve(fileName.endsWith(FILE_EXTENSION) ? fileName : fileName + FILE_EXTENSION);
        if (Files.exists(file) && !override) return false;
        try
        {
            Files.createDirectories(dir);
            NbtIo.writeCompressed(DataConverterNbt.toVanillaCompound(this.writeToData()), file);
            this.schematicFile = file;
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static LitematicaSchematic createFromFile(Path file)
    {
        try
        {
            LitematicaSchematic schematic = new LitematicaSchematic();
            if (!schematic.readFromData(DataConverterNbt.fromVanillaCompound(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap())))) return null;
            schematic.schematicFile = file;
            return schematic;
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
