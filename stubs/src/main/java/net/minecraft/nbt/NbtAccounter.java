// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter (host stub; not Mojang's code).
package net.minecraft.nbt;

/** Counts the bytes and nesting depth of NBT being read and stops a read that goes past them. */
public final class NbtAccounter
{
    private static final int MAX_DEPTH = 512;
    private final long quota;
    private long usage;
    private int depth;

    private NbtAccounter(long quota)
    {
        this.quota = quota;
    }

    public static NbtAccounter create(long quota)
    {
        return new NbtAccounter(quota);
    }

    public static NbtAccounter unlimitedHeap()
    {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes)
    {
        if (usage + bytes > quota) throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + (usage + bytes) + " bytes where max allowed: " + quota);
        usage += bytes;
    }

    public void pushDepth()
    {
        if (++depth > MAX_DEPTH) throw new IllegalStateException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
    }

    public void popDepth()
    {
        depth--;
    }
}
