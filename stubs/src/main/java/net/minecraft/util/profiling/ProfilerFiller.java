// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller (host stub; not Mojang's code).
package net.minecraft.util.profiling;

/** The profiler handed to world renderers; the stand-in host keeps no timings. */
public interface ProfilerFiller
{
}
