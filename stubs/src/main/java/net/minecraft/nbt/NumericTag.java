// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (host stub; not Mojang's code).
package net.minecraft.nbt;

public sealed interface NumericTag extends Tag permits ByteTag, IntTag, LongTag
{
    Number box();
}
