// Stand-in for Minecraft's net.minecraft.client.Options (host stub; not Mojang's code).
package net.minecraft.client;

/** The client's options; here only the key mappings, which KeyMappingHelper appends to. */
public class Options
{
    public KeyMapping[] keyMappings = new KeyMapping[0];
}
