// Stand-in for Litematica's fi.dy.masa.litematica.config.Configs (host stub; not masa's code).
package fi.dy.masa.litematica.config;

import fi.dy.masa.malilib.config.options.ConfigBoolean;

public final class Configs
{
    public static final class Generic
    {
        /**
         * Whether material list available counts include malilib's cached ender chest contents.
         */
        public static final ConfigBoolean MATERIAL_LIST_COUNT_ENDER_CACHE = new ConfigBoolean(false);

        private Generic() {}
    }

    private Configs() {}
}
