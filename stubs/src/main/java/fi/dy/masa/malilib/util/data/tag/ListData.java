// Stand-in for malilib's fi.dy.masa.malilib.util.data.tag.ListData (host stub; not masa's code).
package fi.dy.masa.malilib.util.data.tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered tag values; copy deep-copies each one, and getCompoundAt gives a new empty compound for
 * an index past the end or a non-compound entry.
 */
public final class ListData extends BaseData
{
    private final List<BaseData> values = new ArrayList<>();

    public ListData()
    {
        super(TAG_LIST);
    }

    public ListData add(BaseData data)
    {
        this.values.add(data);
        return this;
    }

    public int size()
    {
        return this.values.size();
    }

    public BaseData get(int index)
    {
        return this.values.get(index);
    }

    public CompoundData getCompoundAt(int index)
    {
        return index < this.values.size() && this.values.get(index) instanceof CompoundData c ? c : new CompoundData();
    }

    @Override
    public ListData copy()
    {
        ListData copy = new ListData();
        for (BaseData d : this.values) copy.add(d.copy());
        return copy;
    }
}
