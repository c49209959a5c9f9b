/*
 * Reads the client's current screen through one method handle resolved when the class loads. It
 * first looks for a public field named screen on Minecraft; if that field is absent, it chains the
 * public gui field with that object's screen() method. Either handle is adapted to take a
 * Minecraft and return a Screen, which lets get call it with invokeExact.
 */
package dev.braralix.litematicainventories;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ClientScreenAccess
{
    private static final MethodHandle GET = findGetter();

    private static MethodHandle findGetter()
    {
        MethodHandles.Lookup lookup = MethodHandles.publicLookup();

        try
        {
            try
            {
                return lookup.unreflectGetter(Minecraft.class.getField("screen"))
                        .asType(MethodType.methodType(Screen.class, Minecraft.class));
            }
            catch (NoSuchFieldException oldFieldMissing)
            {
                // The composed handle reads client.gui and then calls screen() on the result.
                Field gui = Minecraft.class.getField("gui");
                return MethodHandles.filterReturnValue(lookup.unreflectGetter(gui),
                                lookup.unreflect(gui.getType().getMethod("screen")))
                        .asType(MethodType.methodType(Screen.class, Minecraft.class));
            }
        }
        catch (ReflectiveOperationException e)
        {
            // Any lookup failure aborts class loading.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Screen get(Minecraft client)
    {
        try
        {
            return (Screen) GET.invokeExact(client);
        }
        catch (Throwable e)
        {
            // Any failure inside the handle, such as a null client, surfaces as an unchecked
            // exception with the cause attached.
            throw new IllegalStateException("Cannot read current Minecraft screen", e);
        }
    }

    private ClientScreenAccess()
    {
    }
}
