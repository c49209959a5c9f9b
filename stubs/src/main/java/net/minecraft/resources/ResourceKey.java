// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (host stub; not Mojang's code).
package net.minecraft.resources;

public final class ResourceKey<T>
{
    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier)
    {
        this.registry = registry;
        this.identifier = identifier;
    }

    /**
     * Each call builds a new key, and equality rests on equals and hashCode below, while the game
     * interns keys so that equal ones are the same object and == works on them.
     */
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, Identifier identifier)
    {
        return new ResourceKey<>(registry.identifier, identifier);
    }

    public static <T> ResourceKey<T> createRegistryKey(Identifier registry)
    {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), registry);
    }

    public Identifier identifier()
    {
        return identifier;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ResourceKey<?> key && key.registry.equals(registry) && key.identifier.equals(identifier);
    }

    @Override
    public int hashCode()
    {
        return 31 * registry.hashCode() + identifier.hashCode();
    }

    @Override
    public String toString()
    {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}
