// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty (host stub; not Mojang's code).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public final class EnumProperty<T extends Enum<T>> extends Property<T>
{
    private EnumProperty(String name, List<T> values)
    {
        super(name, values);
    }

    /** The first value listed is the one a block's default state takes. */
    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... values)
    {
        return new EnumProperty<>(name, List.of(values));
    }

    @Override
    public String getName(T value)
    {
        return value.name().toLowerCase(Locale.ROOT);
    }
}
