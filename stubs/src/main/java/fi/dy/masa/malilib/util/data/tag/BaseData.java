// Stand-in for malilib's fi.dy.masa.malilib.util.data.tag.BaseData (host stub; not masa's code).
package fi.dy.masa.malilib.util.data.tag;

/**
 * One value of the tag tree. Type ids follow the NBT numbering so the converter maps them one to one.
 */
public abstract class BaseData
{
    public static final int TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    private final int type;

    protected BaseData(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return this.type;
    }

    public abstract BaseData copy();
}
