// Stand-in for Fabric API's net.fabricmc.fabric.api.client.screen.v1.ScreenEvents (host stub; not Fabric's code).
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents
{
    /** Fired by Minecraft.setScreenAndShow after the new screen's init. */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) ->
    {
        for (AfterInit listener : listeners) listener.afterInit(client, screen, width, height);
    });

    private static final Map<Screen, Event<Remove>> REMOVE = new WeakHashMap<>();

    /**
     * The remove event of one screen, fired by Minecraft.setScreenAndShow after the screen's
     * removed(). Its listeners are dropped once fired.
     */
    public static synchronized Event<Remove> remove(Screen screen)
    {
        return REMOVE.computeIfAbsent(screen, s -> new Event<>(listeners -> removed ->
        {
            for (Remove listener : listeners) listener.onRemove(removed);
        }));
    }

    /** Host side: fires and forgets the screen's remove listeners. */
    public static void fireRemove(Screen screen)
    {
        Event<Remove> event;
        synchronized (ScreenEvents.class)
        {
            event = REMOVE.remove(screen);
        }
        if (event != null) event.invoker().onRemove(screen);
    }

    public interface AfterInit
    {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface Remove
    {
        void onRemove(Screen screen);
    }

    private ScreenEvents()
    {
    }
}
