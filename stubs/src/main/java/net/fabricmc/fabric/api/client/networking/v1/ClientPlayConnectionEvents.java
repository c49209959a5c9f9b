// Stand-in for Fabric API's net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents (host stub; not Fabric's code).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents
{
    /** Fired by Minecraft.disconnect() while the level and server are still set. */
    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, client) ->
    {
        for (Disconnect listener : listeners) listener.onPlayDisconnect(handler, client);
    });

    public interface Disconnect
    {
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }

    private ClientPlayConnectionEvents()
    {
    }
}
