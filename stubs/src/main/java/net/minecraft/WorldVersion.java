// Stand-in for Minecraft's net.minecraft.WorldVersion (host stub; not Mojang's code).
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

public record WorldVersion(String name, DataVersion dataVersion)
{
}
