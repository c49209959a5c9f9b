// Stand-in for Minecraft's net.minecraft.SharedConstants (host stub; not Mojang's code).
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public final class SharedConstants
{
    /** The data version every save and item stack of this stand-in game is written under. */
    private static final int WORLD_VERSION = 4671;
    private static final WorldVersion CURRENT_VERSION = new WorldVersion("stand-in", new DataVersion(WORLD_VERSION, "main"));

    private SharedConstants()
    {
    }

    public static WorldVersion getCurrentVersion()
    {
        return CURRENT_VERSION;
    }
}
