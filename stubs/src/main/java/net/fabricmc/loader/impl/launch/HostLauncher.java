// Stand-in for Fabric Loader's launcher (Knot's main): runs a class inside the weaving loader (host stub; not Fabric's code).
package net.fabricmc.loader.impl.launch;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public final class HostLauncher
{
    // args[0]: the class to run inside the loader (the example by default); the rest go to its main.
    public static void main(String[] args) throws Throwable
    {
        String name = args.length > 0 ? args[0] : "dev.braralix.litematicainventories.example.Example";
        String[] rest = args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : args;
        ClassLoader loader = ClassLoader.getSystemClassLoader() instanceof HostClassLoader system
            ? system : new HostClassLoader(HostLauncher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        try
        {
            Class.forName(name, true, loader).getMethod("main", String[].class).invoke(null, (Object) rest);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }
}
