// Stand-in for Minecraft's net.minecraft.client.multiplayer.ServerData (host stub; not Mojang's code).
package net.minecraft.client.multiplayer;

/** A server entry: its name and the address the player typed. */
public class ServerData
{
    public String name;
    public String ip;

    public ServerData(String name, String ip)
    {
        this.name = name;
        this.ip = ip;
    }
}
