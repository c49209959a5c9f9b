// Stand-in for Minecraft's net.minecraft.core.BlockPos (host stub; not Mojang's code).
package net.minecraft.core;

/**
 * Unlike the game's BlockPos, this one extends no Vec3i, so equals matches only other BlockPos
 * values.
 */
public class BlockPos
{
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    // Packing: 26 bits of X at bit 38, 26 bits of Z at bit 12, 12 bits of Y at bit 0.
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final int Z_SHIFT = Y_BITS;
    private static final int X_SHIFT = Y_BITS + XZ_BITS;

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getZ()
    {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz)
    {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos offset(BlockPos other)
    {
        return offset(other.getX(), other.getY(), other.getZ());
    }

    public BlockPos subtract(BlockPos other)
    {
        return offset(-other.getX(), -other.getY(), -other.getZ());
    }

    public BlockPos relative(Direction direction)
    {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos immutable()
    {
        return this;
    }

    public double distSqr(BlockPos other)
    {
        double dx = x - other.getX(), dy = y - other.getY(), dz = z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public long asLong()
    {
        return asLong(x, y, z);
    }

    public static long asLong(int x, int y, int z)
    {
        return ((long) x & (1L << XZ_BITS) - 1) << X_SHIFT | ((long) z & (1L << XZ_BITS) - 1) << Z_SHIFT | (long) y & (1L << Y_BITS) - 1;
    }

    public static BlockPos of(long packed)
    {
        return new BlockPos((int) (packed >> X_SHIFT), (int) (packed << 64 - Y_BITS >> 64 - Y_BITS), (int) (packed << 64 - X_SHIFT >> 64 - XZ_BITS));
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof BlockPos pos && pos.getX() == x && pos.getY() == y && pos.getZ() == z;
    }

    @Override
    public int hashCode()
    {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString()
    {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
