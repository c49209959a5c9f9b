// Stand-in for Fabric API's net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper (host stub; not Fabric's code).
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyMappingHelper
{
    /**
     * Appends the mapping to the client's options, where KeyMapping.click finds it, and returns
     * it. A second mapping with the same name is refused.
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping)
    {
        Options options = Minecraft.getInstance().options;
        for (KeyMapping existing : options.keyMappings)
        {
            if (existing.getName().equals(mapping.getName()))
                throw new IllegalArgumentException("Key mapping already registered: " + mapping.getName());
        }
        options.keyMappings = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        options.keyMappings[options.keyMappings.length - 1] = mapping;
        return mapping;
    }

    private KeyMappingHelper()
    {
    }
}
