// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratedElementType (host stub; not Mojang's code).
package net.minecraft.client.gui.narration;

public enum NarratedElementType
{
    TITLE
}
