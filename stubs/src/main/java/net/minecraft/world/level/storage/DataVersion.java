// Stand-in for Minecraft's net.minecraft.world.level.storage.DataVersion (host stub; not Mojang's code).
package net.minecraft.world.level.storage;

public record DataVersion(int version, String series)
{
}
