// Stand-in for Fabric Loader's net.fabricmc.loader.impl.FabricLoaderImpl (host stub; not Fabric's code).
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.HostClassLoader;

public final class FabricLoaderImpl implements FabricLoader
{
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    public Path getGameDir()
    {
        // The game directory here comes from the host.gameDir system property, "run" if unset,
        // unlike Fabric Loader, which takes it from the launch.
        return Path.of(System.getProperty("host.gameDir", "run"));
    }

    @Override
    public Path getConfigDir()
    {
        Path dir = getGameDir().resolve("config");
        try
        {
            Files.createDirectories(dir);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    // Creates the classes every fabric.mod.json names under entrypoints.<key>, through this class's loader.
    public <T> List<T> getEntrypoints(String key, Class<T> type)
    {
        ClassLoader loader = FabricLoaderImpl.class.getClassLoader();
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : HostClassLoader.modJsons(loader))
        {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all == null || !all.has(key))
            {
                continue;
            }
            for (JsonElement entry : all.getAsJsonArray(key))
            {
                // Any adapter field of an object entry is ignored here, unlike Fabric Loader.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try
                {
                    entrypoints.add(type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance()));
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException("Cannot create " + key + " entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
