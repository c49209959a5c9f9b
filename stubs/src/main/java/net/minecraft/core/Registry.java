// Stand-in for Minecraft's net.minecraft.core.Registry (host stub; not Mojang's code).
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/** Ids to values and back. A registry with a default key answers unknown lookups with it. */
public final class Registry<T>
{
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Identifier defaultKey;
    /** Touches the class whose initialiser registers the entries, so lookups never see it empty. */
    private final Supplier<?> bootstrap;

    public Registry(Identifier defaultKey, Supplier<?> bootstrap)
    {
        this.defaultKey = defaultKey;
        this.bootstrap = bootstrap;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value)
    {
        if (registry.byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        registry.byValue.put(value, id);
        return value;
    }

    public Identifier getKey(T value)
    {
        bootstrap.get();
        Identifier id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public T getValue(Identifier id)
    {
        bootstrap.get();
        T value = id == null ? null : byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    public boolean containsKey(Identifier id)
    {
        bootstrap.get();
        return byId.containsKey(id);
    }
}
