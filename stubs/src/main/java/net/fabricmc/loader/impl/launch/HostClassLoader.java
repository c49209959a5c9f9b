// Stand-in for Fabric Loader's class loader (Knot): child-first, weaving with Mixin (host stub; not Fabric's code).
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// Defines the host's, the mod's, its tests' and the example's classes itself, each passed through
// Mixin's transformer; everything else (JDK, Mixin, ASM, libraries, JUnit) comes from the parent.
// Usable as -Djava.system.class.loader.
public class HostClassLoader extends ClassLoader
{
    private static final String[] WOVEN = {"net.minecraft.", "com.mojang.", "fi.dy.masa.", "com.terraformersmc.", "net.fabricmc.", "dev.braralix."};

    static
    {
        registerAsParallelCapable();
    }

    public HostClassLoader(ClassLoader parent)
    {
        super(parent);
    }

    static boolean isWoven(String name)
    {
        if (name.startsWith("net.fabricmc.loader.impl.launch."))
        {
            return false;
        }
        for (String prefix : WOVEN)
        {
            if (name.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
        if (!isWoven(name))
        {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name))
        {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null)
            {
                loaded = findClass(name);
            }
            if (resolve)
            {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException
    {
        byte[] bytes = isWoven(name) ? readClass(name) : null;
        if (bytes == null)
        {
            throw new ClassNotFoundException(name);
        }
        bytes = HostMixinService.transformer(this).transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }

    // The class file as the class path holds it (dotted or slashed name), or null.
    byte[] readClass(String name)
    {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class"))
        {
            return in == null ? null : in.readAllBytes();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    boolean isLoaded(String name)
    {
        return findLoadedClass(name) != null;
    }

    // Every fabric.mod.json the loader sees, in class path order.
    public static List<JsonObject> modJsons(ClassLoader loader)
    {
        List<JsonObject> mods = new ArrayList<>();
        try
        {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json")))
            {
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))
                {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return mods;
    }
}
