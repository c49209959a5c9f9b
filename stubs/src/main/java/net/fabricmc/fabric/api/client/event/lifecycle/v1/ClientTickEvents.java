// Stand-in for Fabric API's net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents (host stub; not Fabric's code).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents
{
    /** Fired at the end of every Minecraft.tick(). */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client ->
    {
        for (EndTick listener : listeners) listener.onEndTick(client);
    });

    public interface EndTick
    {
        void onEndTick(Minecraft client);
    }

    private ClientTickEvents()
    {
    }
}
