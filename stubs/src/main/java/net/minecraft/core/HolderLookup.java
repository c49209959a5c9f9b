// Stand-in for Minecraft's net.minecraft.core.HolderLookup (host stub; not Mojang's code).
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

public interface HolderLookup
{
    interface Provider
    {
        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops)
        {
            return RegistryOps.create(ops, this);
        }
    }
}
