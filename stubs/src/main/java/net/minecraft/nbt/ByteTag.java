// Stand-in for Minecraft's net.minecraft.nbt.ByteTag (host stub; not Mojang's code).
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag
{
    @Override
    public byte getId()
    {
        return TAG_BYTE;
    }

    @Override
    public ByteTag copy()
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
        return value + "b";
    }
}
