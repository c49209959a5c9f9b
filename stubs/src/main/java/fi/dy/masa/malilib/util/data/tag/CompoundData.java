// Stand-in for malilib's fi.dy.masa.malilib.util.data.tag.CompoundData (host stub; not masa's code).
package fi.dy.masa.malilib.util.data.tag;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Named tag values. Getters return 0, "", false or an empty compound/list when a key is absent or
 * holds another type.
 */
public final class CompoundData extends BaseData
{
    private final Map<String, BaseData> values = new LinkedHashMap<>();

    public CompoundData()
    {
        super(TAG_COMPOUND);
    }

    public Set<String> getKeys()
    {
        return this.values.keySet();
    }

    public boolean contains(String key)
    {
        return this.values.containsKey(key);
    }

    public Optional<BaseData> getData(String key)
    {
        return Optional.ofNullable(this.values.get(key));
    }

    public CompoundData put(String key, BaseData data)
    {
        this.values.put(key, data);
        return this;
    }

    public CompoundData putBoolean(String key, boolean value)
    {
        return this.put(key, new ValueData(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public CompoundData putInt(String key, int value)
    {
        return this.put(key, new ValueData(TAG_INT, value));
    }

    public CompoundData putLong(String key, long value)
    {
        return this.put(key, new ValueData(TAG_LONG, value));
    }

    public CompoundData putString(String key, String value)
    {
        return this.put(key, new ValueData(TAG_STRING, value));
    }

    public void remove(String key)
    {
        this.values.remove(key);
    }

    private Number number(String key)
    {
        return this.values.get(key) instanceof ValueData v ? v.getNumber() : 0;
    }

    public int getInt(String key)
    {
        return this.number(key).intValue();
    }

    public long getLong(String key)
    {
        return this.number(key).longValue();
    }

    public String getString(String key)
    {
        return this.values.get(key) instanceof ValueData v && v.getValue() instanceof String s ? s : "";
    }

    public CompoundData getCompound(String key)
    {
        return this.values.get(key) instanceof CompoundData c ? c : new CompoundData();
    }

    public ListData getList(String key)
    {
        return this.values.get(key) instanceof ListData l ? l : new ListData();
    }

    @Override
    public CompoundData copy()
    {
        CompoundData copy = new CompoundData();
        this.values.forEach((k, v) -> copy.values.put(k, v.copy()));
        return copy;
    }
}
