// Stand-in for Minecraft's net.minecraft.nbt.Tag (host stub; not Mojang's code).
package net.minecraft.nbt;

import java.util.regex.Pattern;

/** One NBT value. toString gives SNBT text as the game prints it. */
public sealed interface Tag permits CompoundTag, ListTag, StringTag, NumericTag
{
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag copy();

    static String quote(String text)
    {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray())
        {
            if (c == '"' || c == '\\') out.append('\\');
            out.append(c);
        }

        return out.append('"').toString();
    }

    static String key(String name)
    {
        return Pattern.matches("[A-Za-z0-9._+-]+", name) ? name : quote(name);
    }
}
