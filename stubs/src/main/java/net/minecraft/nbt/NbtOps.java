// Stand-in for Minecraft's net.minecraft.nbt.NbtOps (host stub; not Mojang's code).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Only strings, ints, lists and compounds can be built here, while the game's NbtOps also creates
 * bytes, shorts, longs, floats, doubles, booleans and array tags and merges values into existing
 * lists and maps.
 */
public final class NbtOps implements DynamicOps<Tag>
{
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps()
    {
    }

    @Override
    public Tag createString(String value)
    {
        return new StringTag(value);
    }

    @Override
    public Tag createInt(int value)
    {
        return new IntTag(value);
    }

    @Override
    public Tag createList(Stream<Tag> values)
    {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> values)
    {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::put);
        return tag;
    }

    @Override
    public DataResult<String> getStringValue(Tag input)
    {
        return input instanceof StringTag tag ? DataResult.success(tag.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input)
    {
        return input instanceof NumericTag tag ? DataResult.success(tag.box()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input)
    {
        return input instanceof ListTag tag ? DataResult.success(tag.stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input)
    {
        if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : tag.keySet()) map.put(key, tag.get(key));
        return DataResult.success(map);
    }
}
