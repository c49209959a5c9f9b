/*
 * Builds the text keys that scope cached inventories to one save or server, one profile namespace
 * and one dimension.
 */
package dev.braralix.litematicainventories;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.world.level.storage.LevelResource;

public final class SessionContext {
  private SessionContext() {}

  public static String serverId(Minecraft client) {
    String base;
    if (client.hasSingleplayerServer() && client.getSingleplayerServer() != null) {
      // Uses the absolute, normalized save folder, so two worlds with the same name in different
      // folders stay separate.
      base = "save:" + client.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
    } else if (client.getCurrentServer() != null) {
      var address = ServerAddress.parseString(client.getCurrentServer().ip);
      // Always include the port and bracket the host so hostnames/addresses cannot collide across cache namespaces.
      base = "server:[" + address.getHost().toLowerCase(Locale.ROOT) + "]:" + address.getPort();
    } else base = "unbound";
    // The profile namespace is appended in every case, including "unbound".
    return base + "|profile:" + StorageSettings.INSTANCE.namespace;
  }

  public static String dimensionId(Minecraft client) {
    // Returns the dimension identifier string, or "unknown" when no level is loaded.
    return client.level == null ? "unknown" : client.level.dimension().identifier().toString();
  }
}
