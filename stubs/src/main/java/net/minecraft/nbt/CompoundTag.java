// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (host stub; not Mojang's code).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag
{
    /**
     * A LinkedHashMap keeps keys in insertion order for keySet and toString in this stub; the
     * game's CompoundTag holds a HashMap, whose order is not insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId()
    {
        return TAG_COMPOUND;
    }

    public Set<String> keySet()
    {
        return tags.keySet();
    }

    public Tag put(String key, Tag tag)
    {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    public void putByte(String key, byte value)
    {
        put(key, new ByteTag(value));
    }

    public void putBoolean(String key, boolean value)
    {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value)
    {
        put(key, new IntTag(value));
    }

    public void putLong(String key, long value)
    {
        put(key, new LongTag(value));
    }

    public void putString(String key, String value)
    {
        put(key, new StringTag(value));
    }

    public Tag get(String key)
    {
        return tags.get(key);
    }

    public boolean contains(String key)
    {
        return tags.containsKey(key);
    }

    public void remove(String key)
    {
        tags.remove(key);
    }

    private Number number(String key)
    {
        return tags.get(key) instanceof NumericTag tag ? tag.box() : null;
    }

    public int getIntOr(String key, int fallback)
    {
        Number n = number(key);
        return n == null ? fallback : n.intValue();
    }

    public long getLongOr(String key, long fallback)
    {
        Number n = number(key);
        return n == null ? fallback : n.longValue();
    }

    public boolean getBooleanOr(String key, boolean fallback)
    {
        Number n = number(key);
        return n == null ? fallback : n.byteValue() != 0;
    }

    public String getStringOr(String key, String fallback)
    {
        return tags.get(key) instanceof StringTag tag ? tag.value() : fallback;
    }

    public CompoundTag getCompoundOrEmpty(String key)
    {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getListOrEmpty(String key)
    {
        return tags.get(key) instanceof ListTag tag ? tag : new ListTag();
    }

    @Override
    public CompoundTag copy()
    {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof CompoundTag tag && tag.tags.equals(tags);
    }

    @Override
    public int hashCode()
    {
        return tags.hashCode();
    }

    @Override
    public String toString()
    {
        return tags.entrySet().stream().map(e -> Tag.key(e.getKey()) + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
