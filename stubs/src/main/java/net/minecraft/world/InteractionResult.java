// Stand-in for Minecraft's net.minecraft.world.InteractionResult (host stub; not Mojang's code).
package net.minecraft.world;

/** PASS lets the next handler (and finally the game) act; the others end the interaction. */
public enum InteractionResult
{
    SUCCESS, CONSUME, FAIL, PASS
}
