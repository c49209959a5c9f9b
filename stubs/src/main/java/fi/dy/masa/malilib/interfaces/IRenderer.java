// Stand-in for malilib's fi.dy.masa.malilib.interfaces.IRenderer (host stub; not masa's code).
package fi.dy.masa.malilib.interfaces;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.util.profiling.ProfilerFiller;

public interface IRenderer
{
    /**
     * Called once per frame after the world has been drawn.
     */
    default void onExtractWorldLast(DeltaTracker delta, Camera camera, float tickDelta, ProfilerFiller profiler)
    {
    }
}
