// Stand-in for Minecraft's net.minecraft.client.multiplayer.resolver.ServerAddress (host stub; not Mojang's code).
package net.minecraft.client.multiplayer.resolver;

/**
 * A host and port parsed from what the player typed: "host", "host:port", "[v6 address]" or
 * "[v6 address]:port"; the port defaults to 25565. Text that does not parse gives
 * server.invalid:25565.
 */
public final class ServerAddress
{
    private static final int DEFAULT_PORT = 25565;
    private static final ServerAddress INVALID = new ServerAddress("server.invalid", DEFAULT_PORT);
    private final String host;
    private final int port;

    private ServerAddress(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public static ServerAddress parseString(String text)
    {
        if (text == null) return INVALID;
        String value = text.strip();
        String host;
        String port = null;
        if (value.startsWith("["))
        {
            int close = value.indexOf(']');
            if (close < 0) return INVALID;
            host = value.substring(1, close);
            String rest = value.substring(close + 1);
            if (!rest.isEmpty())
            {
                if (!rest.startsWith(":")) return INVALID;
                port = rest.substring(1);
            }
        }
        else
        {
            int colon = value.indexOf(':');
            // Two or more colons outside brackets give INVALID in this stub, while the game parses
            // with Guava's HostAndPort, which reads such text as a bare IPv6 host with no port.
            if (colon >= 0 && value.indexOf(':', colon + 1) >= 0) return INVALID;
            host = colon < 0 ? value : value.substring(0, colon);
            if (colon >= 0) port = value.substring(colon + 1);
        }
        if (host.isEmpty()) return INVALID;
        if (port == null) return new ServerAddress(host, DEFAULT_PORT);
        try
        {
            int number = Integer.parseInt(port);
            // Port 0 gives INVALID here, though HostAndPort accepts it.
            return number >= 1 && number <= 65535 ? new ServerAddress(host, number) : INVALID;
        }
        catch (NumberFormatException e)
        {
            return INVALID;
        }
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }
}
