// Stand-in for Minecraft's net.minecraft.client.DeltaTracker (host stub; not Mojang's code).
package net.minecraft.client;

/** The frame timing handed to world renderers; nothing the mod reads from it. */
public interface DeltaTracker
{
}
