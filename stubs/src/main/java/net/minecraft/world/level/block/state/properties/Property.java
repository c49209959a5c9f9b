// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property (host stub; not Mojang's code).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block-state property with its allowed values. */
public abstract class Property<T>
{
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values)
    {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName()
    {
        return name;
    }

    public List<T> getPossibleValues()
    {
        return values;
    }

    /** The value as the state's text shows it. */
    public abstract String getName(T value);

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + values + "}";
    }
}
