// Stand-in for Litematica's fi.dy.masa.litematica.schematic.container.ILitematicaBlockStatePalette (host stub; not masa's code).
package fi.dy.masa.litematica.schematic.container;

import net.minecraft.world.level.block.state.BlockState;

/**
 * The distinct block states of a container, each with a small id.
 */
public interface ILitematicaBlockStatePalette
{
    int getPaletteSize();

    /**
     * The state with this id, or null for an unknown id.
     */
    BlockState getBlockState(int id);

    /**
     * The id of the state, added to the palette when new.
     */
    int idFor(BlockState state);
}
