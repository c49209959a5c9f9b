// Stand-in for Minecraft's net.minecraft.client.input.CharacterEvent (host stub; not Mojang's code).
package net.minecraft.client.input;

/** A typed character given to a screen. */
public record CharacterEvent(int codepoint, int modifiers)
{
}
