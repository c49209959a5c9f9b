// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderPipeline (host stub; not Mojang's code).
package com.mojang.blaze3d.pipeline;

/** A named draw pipeline; the stand-in only records its name with each blit. */
public record RenderPipeline(String name)
{
}
