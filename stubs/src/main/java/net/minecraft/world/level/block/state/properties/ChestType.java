// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.ChestType (host stub; not Mojang's code).
package net.minecraft.world.level.block.state.properties;

/** LEFT and RIGHT are the halves of a double chest, seen from the chest's own front. */
public enum ChestType
{
    SINGLE, LEFT, RIGHT;

    public ChestType getOpposite()
    {
        return this == LEFT ? RIGHT : this == RIGHT ? LEFT : SINGLE;
    }
}
