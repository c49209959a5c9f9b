// Stand-in for malilib's number and string tag values (host stub; not masa's code).
package fi.dy.masa.malilib.util.data.tag;

/**
 * A byte, int, long or string together with its tag type.
 */
public final class ValueData extends BaseData
{
    private final Object value;

    public ValueData(int type, Object value)
    {
        super(type);
        this.value = value;
    }

    public Object getValue()
    {
        return this.value;
    }

    public Number getNumber()
    {
        return this.value instanceof Number n ? n : 0;
    }

    @Override
    public ValueData copy()
    {
        return new ValueData(this.getType(), this.value);
    }
}
