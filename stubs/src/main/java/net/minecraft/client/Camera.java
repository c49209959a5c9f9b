// Stand-in for Minecraft's net.minecraft.client.Camera (host stub; not Mojang's code).
package net.minecraft.client;

/** The view handed to world renderers; nothing the mod reads from it. */
public class Camera
{
}
