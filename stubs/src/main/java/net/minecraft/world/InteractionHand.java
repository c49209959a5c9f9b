// Stand-in for Minecraft's net.minecraft.world.InteractionHand (host stub; not Mojang's code).
package net.minecraft.world;

public enum InteractionHand
{
    MAIN_HAND, OFF_HAND
}
