// Stand-in for Fabric Loader's net.fabricmc.loader.api.FabricLoader (host stub; not Fabric's code).
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader
{
    static FabricLoader getInstance()
    {
        return FabricLoaderImpl.INSTANCE;
    }

    Path getConfigDir();
}
