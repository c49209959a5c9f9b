// Stand-in for malilib's fi.dy.masa.malilib.event.RenderEventHandler (host stub; not masa's code).
package fi.dy.masa.malilib.event;

import fi.dy.masa.malilib.interfaces.IRenderer;
import fi.dy.masa.malilib.render.RenderUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.util.profiling.ProfilerFiller;

public final class RenderEventHandler
{
    private static final RenderEventHandler INSTANCE = new RenderEventHandler();
    private final List<IRenderer> worldLastRenderers = new ArrayList<>();

    public static RenderEventHandler getInstance()
    {
        return INSTANCE;
    }

    public void registerWorldLastRenderer(IRenderer renderer)
    {
        if (!this.worldLastRenderers.contains(renderer)) this.worldLastRenderers.add(renderer);
    }

    /**
     * The game calls this once per frame after drawing the world. The outlines scheduled by the
     * previous frame are dropped first, so afterwards RenderUtils holds exactly this frame's.
     */
    public void onRenderWorldLast(DeltaTracker delta, Camera camera, float tickDelta, ProfilerFiller profiler)
    {
        RenderUtils.clearScheduledOutlines();
        for (IRenderer renderer : this.worldLastRenderers) renderer.onExtractWorldLast(delta, camera, tickDelta, profiler);
    }
}
