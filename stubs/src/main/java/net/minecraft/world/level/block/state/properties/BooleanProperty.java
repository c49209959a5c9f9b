// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BooleanProperty (host stub; not Mojang's code).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean>
{
    private BooleanProperty(String name)
    {
        // The game's class lists true before false, but this stub lists false first.
        super(name, List.of(false, true));
    }

    public static BooleanProperty create(String name)
    {
        return new BooleanProperty(name);
    }

    @Override
    public String getName(Boolean value)
    {
        return value.toString();
    }
}
