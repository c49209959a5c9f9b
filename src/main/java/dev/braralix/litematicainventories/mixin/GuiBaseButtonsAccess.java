/*
 * Exposes the buttons list of malilib's GuiBase; remap is off since these are malilib names, not
 * Minecraft's.
 */
package dev.braralix.litematicainventories.mixin;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = GuiBase.class, remap = false)
public interface GuiBaseButtonsAccess {
    @Accessor("buttons")
    List<ButtonBase> storage$buttons();
}
