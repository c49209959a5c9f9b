package dev.braralix.litematicainventories;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class LegacyMessages {

  private LegacyMessages() {}

  // Shows the text in the action bar when a player is present.
  public static void send(class_310 client, class_2561 text) {
    // Without this check, the next call throws NullPointerException while the field is null.
    if (client.field_1724 != null) {
      client.field_1724.method_7353(text, true);
    }
  }
}
