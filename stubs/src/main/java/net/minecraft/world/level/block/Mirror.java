// Stand-in for Minecraft's net.minecraft.world.level.block.Mirror (host stub; not Mojang's code).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** LEFT_RIGHT reflects across the X axis (Z flips: north and south swap); FRONT_BACK across the Z axis (X flips: east and west swap). */
public enum Mirror
{
    NONE, LEFT_RIGHT, FRONT_BACK;

    public Direction mirror(Direction direction)
    {
        if (this == LEFT_RIGHT && direction.getStepZ() != 0 || this == FRONT_BACK && direction.getStepX() != 0) return direction.getOpposite();
        return direction;
    }
}
