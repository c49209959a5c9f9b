// Stand-in for Minecraft's net.minecraft.nbt.StringTag (host stub; not Mojang's code).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag
{
    @Override
    public byte getId()
    {
        return TAG_STRING;
    }

    @Override
    public StringTag copy()
    {
        return this;
    }

    @Override
    public String toString()
    {
        return Tag.quote(value);
    }
}
