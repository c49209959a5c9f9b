// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (host stub; not Mojang's code).
package net.minecraft.core;

/** The registries of one world; the stand-in's content registries are the built-in ones. */
public interface RegistryAccess extends HolderLookup.Provider
{
}
