// Stand-in for Minecraft's net.minecraft.resources.Identifier (host stub; not Mojang's code).
package net.minecraft.resources;

public final class Identifier
{
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path)
    {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path)
    {
        if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path)
    {
        return fromNamespaceAndPath("minecraft", path);
    }

    /** Parses "namespace:path" or a bare path in the minecraft namespace; null when invalid. */
    public static Identifier tryParse(String text)
    {
        int colon = text.indexOf(':');
        String namespace = colon <= 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        return valid(namespace, false) && valid(path, true) ? new Identifier(namespace, path) : null;
    }

    private static boolean valid(String text, boolean path)
    {
        // An empty path is refused here, so "minecraft:" parses to null and fromNamespaceAndPath
        // throws, while the game accepts an empty path.
        if (text.isEmpty() && path) return false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || path && c == '/')) return false;
        }

        return true;
    }

    public String getPath()
    {
        return path;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode()
    {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString()
    {
        return namespace + ":" + path;
    }
}
