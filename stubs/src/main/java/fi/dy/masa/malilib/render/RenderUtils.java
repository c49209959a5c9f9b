// Stand-in for malilib's fi.dy.masa.malilib.render.RenderUtils (host stub; not masa's code).
package fi.dy.masa.malilib.render;

import fi.dy.masa.malilib.util.data.Color4f;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public final class RenderUtils
{
    /**
     * One block outline to be drawn this frame. There is no window, so it is recorded instead.
     */
    public record BlockOutline(BlockPos pos, float expand, float lineWidth, Color4f color, boolean seeThrough) {}

    private static final List<BlockOutline> SCHEDULED = new ArrayList<>();

    public static void scheduleBlockOutline(BlockPos pos, float expand, float lineWidth, Color4f color, boolean seeThrough)
    {
        SCHEDULED.add(new BlockOutline(pos.immutable(), expand, lineWidth, color, seeThrough));
    }

    public static List<BlockOutline> getScheduledOutlines()
    {
        return List.copyOf(SCHEDULED);
    }

    public static void clearScheduledOutlines()
    {
        SCHEDULED.clear();
    }

    private RenderUtils() {}
}
