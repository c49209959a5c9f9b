// Stand-in for Minecraft's net.minecraft.world.level.block.Rotation (host stub; not Mojang's code).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** Quarter turns clockwise seen from above, in ordinal order. */
public enum Rotation
{
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Rotation getRotated(Rotation other)
    {
        return values()[(ordinal() + other.ordinal()) % 4];
    }

    public Direction rotate(Direction direction)
    {
        if (direction.getStepY() != 0) return direction;
        for (int i = 0; i < ordinal(); i++) direction = direction.getClockWise();
        return direction;
    }
}
