// Stand-in for Litematica's fi.dy.masa.litematica.scheduler.tasks.TaskSaveSchematic (host stub; not masa's code).
package fi.dy.masa.litematica.scheduler.tasks;

import com.google.common.collect.ImmutableMap;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;
import fi.dy.masa.malilib.util.data.tag.util.DataTypeUtils;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Saves an area to a schematic file: execute() copies the blocks and block entities of every box
 * from the client world (or the schematic world) into the schematic's regions; onStop() stamps
 * the creation time and writes the file.
 */
public class TaskSaveSchematic
{
    private final Path dir;
    private final String fileName;
    private final LitematicaSchematic schematic;
    private final ImmutableMap<String, Box> subRegions;
    private final boolean overrideFile;
    protected final boolean fromSchematicWorld;
    private boolean finished;

    public TaskSaveSchematic(Path dir, String fileName, LitematicaSchematic schematic, AreaSelection area, LitematicaSchematic.SchematicSaveInfo info, boolean overrideFile)
    {
        this.dir = dir;
        this.fileName = fileName;
        this.schematic = schematic;
        ImmutableMap.Builder<String, Box> boxes = ImmutableMap.builder();
        for (Box box : area.getAllSubRegionBoxes()) boxes.put(box.getName(), box);
        this.subRegions = boxes.build();
        this.overrideFile = overrideFile;
        this.fromSchematicWorld = info.fromSchematicWorld;
    }

    /**
     * Takes the whole area at once; returns whether the task is done (false without a world).
     */
    public boolean execute()
    {
        Level level = this.fromSchematicWorld ? SchematicWorldHandler.INSTANCE.getSchematicWorld() : Minecraft.getInstance().level;
        if (level == null) return false;
        for (var e : this.subRegions.entrySet())
        {
            var container = this.schematic.getSubRegionContainer(e.getKey());
            var blockEntities = this.schematic.getBlockEntityMapForRegion(e.getKey());
            if (container == null) continue;
            BlockPos min = PositionUtils.getMinCorner(e.getValue().getPos1(), e.getValue().getPos2());
            BlockPos max = PositionUtils.getMaxCorner(e.getValue().getPos1(), e.getValue().getPos2());
            for (int y = 0; y <= max.getY() - min.getY(); y++)
                for (int z = 0; z <= max.getZ() - min.getZ(); z++)
                    for (int x = 0; x <= max.getX() - min.getX(); x++)
                    {
                        BlockPos relative = new BlockPos(x, y, z);
                        BlockState state = level.getBlockState(min.offset(relative));
                        container.set(x, y, z, state);
                        BlockEntity be = level.getBlockEntity(min.offset(relative));
                        if (be == null) continue;
                        CompoundData data = DataConverterNbt.fromVanillaCompound(be.saveWithFullMetadata(level.registryAccess()));
                        blockEntities.put(relative, DataTypeUtils.writeBlockPosToTag(relative, data));
                    }
        }
        this.finished = true;
        return true;
    }

    /**
     * After a finished run: stamps the creation time and writes the file.
     */
    public void onStop()
    {
        if (!this.finished) return;
        this.schematic.getMetadata().setTimeCreated(System.currentTimeMillis());
        this.schematic.writeToFile(this.dir, this.fileName, this.overrideFile);
    }
}
