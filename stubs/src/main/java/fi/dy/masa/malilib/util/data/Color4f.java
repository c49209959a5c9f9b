// Stand-in for malilib's fi.dy.masa.malilib.util.data.Color4f (host stub; not masa's code).
package fi.dy.masa.malilib.util.data;

/**
 * A colour with red, green, blue and alpha from 0 to 1.
 */
public final class Color4f
{
    public final float r, g, b, a;

    public Color4f(float r, float g, float b, float a)
    {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int intValue()
    {
        return (Math.round(this.a * 255) << 24) | (Math.round(this.r * 255) << 16) | (Math.round(this.g * 255) << 8) | Math.round(this.b * 255);
    }

    @Override
    public String toString()
    {
        return String.format("#%08X", this.intValue());
    }
}
