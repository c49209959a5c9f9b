// Stand-in for Minecraft's net.minecraft.nbt.LongTag (host stub; not Mojang's code).
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag
{
    @Override
    public byte getId()
    {
        return TAG_LONG;
    }

    @Override
    public LongTag copy()
    {
        return this;
    }

    @Override
    public Number box()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value + "L";
    }
}
