// Stand-in for Minecraft's net.minecraft.core.Direction (host stub; not Mojang's code).
package net.minecraft.core;

import java.util.Locale;

public enum Direction
{
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ)
    {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX()
    {
        return stepX;
    }

    public int getStepY()
    {
        return stepY;
    }

    public int getStepZ()
    {
        return stepZ;
    }

    public Direction getOpposite()
    {
        return switch (this)
        {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Turns a horizontal direction a quarter clockwise, seen from above. */
    public Direction getClockWise()
    {
        return switch (this)
        {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise()
    {
        // For UP or DOWN the exception carries getClockWise's message in this stub, where the
        // game's own counter-clockwise switch reports a CCW facing.
        return getClockWise().getOpposite();
    }

    @Override
    public String toString()
    {
        return name().toLowerCase(Locale.ROOT);
    }
}
