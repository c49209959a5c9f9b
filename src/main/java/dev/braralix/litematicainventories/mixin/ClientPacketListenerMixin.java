/*
 * Tells ContainerRecorder about each container content packet the client has finished handling,
 * passing the container id and whether the packet carried the full contents or a single slot.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ContainerRecorder;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    @Inject(method = "handleContainerContent",
            at = @At("RETURN"))
    private void storage$full(
            ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
        // Injected at RETURN, so the menu already holds the new contents when the recorder is
        // told.
        ContainerRecorder.received(packet.containerId(), true);
    }

    @Inject(method = "handleContainerSetSlot",
            at = @At("RETURN"))
    private void storage$slot(
            ClientboundContainerSetSlotPacket packet, CallbackInfo ci) {
        ContainerRecorder.received(packet.getContainerId(), false);
    }
}
