// Stand-in for Fabric API's net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents (host stub; not Fabric's code).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents
{
    /** Fired by Minecraft.stop() before the client shuts down. */
    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(listeners -> client ->
    {
        for (ClientStopping listener : listeners) listener.onClientStopping(client);
    });

    public interface ClientStopping
    {
        void onClientStopping(Minecraft client);
    }

    private ClientLifecycleEvents()
    {
    }
}
