// Stand-in for malilib's fi.dy.masa.malilib.config.HudAlignment (host stub; not masa's code).
package fi.dy.masa.malilib.config;

public enum HudAlignment
{
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

    public boolean isRight()
    {
        return this == TOP_RIGHT || this == BOTTOM_RIGHT;
    }

    public boolean isBottom()
    {
        return this == BOTTOM_LEFT || this == BOTTOM_RIGHT;
    }
}
