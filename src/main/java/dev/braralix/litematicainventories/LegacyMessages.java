package dev.braralix.litematicainventories;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public final class LegacyMessages {

  private LegacyMessages() {}

  // Shows the text in the action bar when a player is present.
  public static void send(Minecraft client, Component text) {
    // Without this check, the next call throws NullPointerException while the field is null.
    if (client.player != null) {
      client.player.sendOverlayMessage(text);
    }
  }
}
