// Stand-in for malilib's fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt (host stub; not masa's code).
package fi.dy.masa.malilib.util.data.tag.converter;

import fi.dy.masa.malilib.util.data.tag.BaseData;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.data.tag.ValueData;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Converts between malilib's tag tree and the game's NBT, value for value.
 */
public final class DataConverterNbt
{
    public static CompoundTag toVanillaCompound(CompoundData data)
    {
        return (CompoundTag) toVanilla(data);
    }

    public static CompoundData fromVanillaCompound(CompoundTag tag)
    {
        return (CompoundData) fromVanilla(tag);
    }

    private static Tag toVanilla(BaseData data)
    {
        if (data instanceof CompoundData compound)
        {
            CompoundTag tag = new CompoundTag();
            for (String key : compound.getKeys()) tag.put(key, toVanilla(compound.getData(key).orElseThrow()));
            return tag;
        }
        if (data instanceof ListData list)
        {
            ListTag tag = new ListTag();
            for (int i = 0; i < list.size(); i++) tag.add(toVanilla(list.get(i)));
            return tag;
        }
        // Only byte, int, long and string values are converted here, and any other type id falls
        // to the string case. malilib's converter also carries the other NBT value types, such as
        // short, float, double and the arrays.
        Object value = ((ValueData) data).getValue();
        return switch (data.getType())
        {
            case BaseData.TAG_BYTE -> new ByteTag((Byte) value);
            case BaseData.TAG_INT -> new IntTag((Integer) value);
            case BaseData.TAG_LONG -> new LongTag((Long) value);
            default -> new StringTag((String) value);
        };
    }

    private static BaseData fromVanilla(Tag tag)
    {
        return switch (tag)
        {
            case CompoundTag compound ->
            {
                CompoundData data = new CompoundData();
                for (String key : compound.keySet()) data.put(key, fromVanilla(compound.get(key)));
                yield data;
            }
            case ListTag list ->
            {
                ListData data = new ListData();
                for (Tag element : list) data.add(fromVanilla(element));
                yield data;
            }
            case ByteTag b -> new ValueData(BaseData.TAG_BYTE, b.value());
            case IntTag i -> new ValueData(BaseData.TAG_INT, i.value());
            case LongTag l -> new ValueData(BaseData.TAG_LONG, l.value());
            case StringTag s -> new ValueData(BaseData.TAG_STRING, s.value());
        };
    }

    private DataConverterNbt() {}
}
