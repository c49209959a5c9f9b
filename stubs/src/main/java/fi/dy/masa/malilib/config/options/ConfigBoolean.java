// Stand-in for malilib's fi.dy.masa.malilib.config.options.ConfigBoolean (host stub; not masa's code).
package fi.dy.masa.malilib.config.options;

public class ConfigBoolean
{
    private boolean value;

    public ConfigBoolean(boolean defaultValue)
    {
        this.value = defaultValue;
    }

    public boolean getBooleanValue()
    {
        return this.value;
    }

    public void setBooleanValue(boolean value)
    {
        this.value = value;
    }
}
