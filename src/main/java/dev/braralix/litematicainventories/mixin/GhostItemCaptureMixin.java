/*
 * Passes each item added to the GUI render state to GhostItems.capture at the start of addItem,
 * without changing or cancelling the call.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.GhostItems;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiRenderState.class)
public abstract class GhostItemCaptureMixin {
    @Inject(method = "addItem", at = @At("HEAD"))
    private void storage$capture(GuiItemRenderState item, CallbackInfo ci) {
        GhostItems.capture(item);
    }
}
