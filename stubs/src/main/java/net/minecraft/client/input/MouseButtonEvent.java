// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonEvent (host stub; not Mojang's code).
package net.minecraft.client.input;

/** A mouse button at a screen position; button 0 is left, 1 right, 2 middle. */
public record MouseButtonEvent(double x, double y, int button)
{
}
