// Stand-in for Minecraft's net.minecraft.nbt.IntTag (host stub; not Mojang's code).
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag
{
    @Override
    public byte getId()
    {
        return TAG_INT;
    }

    @Override
    public IntTag copy()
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
        return String.valueOf(value);
    }
}
