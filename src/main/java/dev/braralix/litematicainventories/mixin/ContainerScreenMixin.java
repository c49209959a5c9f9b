/*
 * Adds a tracking button, a rename field over the title and slot overlays to container screens.
 * Widgets are built in init for supported menus, and each frame the field is resized to avoid the
 * button. A press on the button sets a flag so the matching drag and left release reach the button
 * instead of slot handling. Reinitialising or closing the screen finishes any rename or drag
 * first, and slot drawing, scrolling and tooltips go to StorageOverlayRenderer.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ContainerMenuAdapter;
import dev.braralix.litematicainventories.ContainerNameField;
import dev.braralix.litematicainventories.StorageOverlayRenderer;
import dev.braralix.litematicainventories.StorageSettings;
import dev.braralix.litematicainventories.TrackingButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractContainerScreen.class, priority = 900)
public abstract class ContainerScreenMixin extends Screen {
    @Shadow protected int leftPos;
    @Shadow protected int topPos;
    @Shadow @Final protected int imageWidth;
    @Unique private TrackingButton storage$tracking;
    /**
     * Set only when a press landed on the tracking button, so only that press's release is routed
     * to it.
     */
    @Unique private boolean storage$buttonPressed;
    @Unique private ContainerNameField storage$name;

    protected ContainerScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void storage$trackingButton(CallbackInfo ci) {
        // If init runs again, the old widgets are finished and removed first, so a pending drag is
        // saved and an open rename committed.
        if (storage$tracking != null) {
            storage$tracking.finishDrag();
            removeWidget(storage$tracking);
        }
        var screen = (AbstractContainerScreen<?>) (Object) this;
        if (storage$name != null) {
            storage$name.finish(true);
            removeWidget(storage$name);
        }
        if (ContainerMenuAdapter.supportedMenu(screen.getMenu())) {
            storage$tracking = addRenderableWidget(new TrackingButton(screen, leftPos, topPos, imageWidth));
            // The field spans from 8 px inside the image's left edge to 40 px short of its right
            // edge.
            storage$name = addRenderableWidget(new ContainerNameField(screen.getMenu(), leftPos + 8,
                    topPos + 6, imageWidth - 48));
        }
    }

    @Shadow protected Slot hoveredSlot;

    @Inject(method = "extractContents", at = @At("HEAD"))
    private void storage$renameVisibility(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (storage$name == null) return;
        storage$name.synchronize(title);
        int start = leftPos + 8, end = leftPos + imageWidth - 40;
        // If the shown button overlaps the header band, 2 to 18 px below the top, the field keeps
        // the wider side with a 4 px gap and at least 12 px. Example: leftPos 100, imageWidth 176,
        // button at x 150, 16 wide: start 108, end 236, left 146, right 170; 38 < 66, so the field
        // runs 170 to 236.
        if (storage$tracking != null && StorageSettings.INSTANCE.showTrackingButton
                && storage$tracking.getY() < topPos + 18 && storage$tracking.getY() + storage$tracking.getHeight() > topPos + 2
                && storage$tracking.getX() < end && storage$tracking.getX() + storage$tracking.getWidth() > start) {
            int left = storage$tracking.getX() - 4, right = storage$tracking.getX() + storage$tracking.getWidth() + 4;
            if (left - start >= end - right) end = Math.max(start + 12, left);
            else start = Math.min(end - 12, right);
        }
        storage$name.setX(start);
        storage$name.setWidth(Math.max(12, end - start));
    }

    @ModifyArg(method = "extractLabels", index = 1,
            at = @At(value = "INVOKE", ordinal = 0, target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIIZ)V"))
    private Component storage$localTitle(Component original) {
        // Swaps the Component of the first text call in extractLabels for an empty one while the
        // field is visible.
        return storage$name != null && storage$name.visible ? Component.empty() : original;
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void storage$renameKey(KeyEvent event, CallbackInfoReturnable<Boolean> ci) {
        // A focused rename field takes each key and the screen's own key handling is skipped.
        if (storage$name != null && storage$name.visible && storage$name.isFocused()) {
            storage$name.keyPressed(event);
            ci.setReturnValue(true);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void storages$click(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> ci) {
        if (storage$name != null && storage$name.visible) {
            // A right click on the field starts renaming; any other click while it is focused
            // commits the edit and then carries on.
            if (event.button() == 1 && storage$name.isMouseOver(event.x(), event.y())) {
                storage$name.begin();
                storage$name.mouseClicked(event, doubleClick);
                setFocused(storage$name);
                ci.setReturnValue(true);
                return;
            }
            if (storage$name.isFocused()) storage$name.finish(true);
        }
        // Presses away from the button, or while it is hidden, go to the screen as usual.
        if (storage$tracking == null || !storage$tracking.isMouseOver(event.x(), event.y())) return;
        if (storage$tracking.mouseClicked(event, doubleClick)) {
            storage$buttonPressed = true;
            setFocused(storage$tracking);
            // setDragging(true) makes the screen deliver drag events, which storage$drag hands to
            // the button.
            setDragging(true);
            ci.setReturnValue(true);
        }
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void storage$drag(MouseButtonEvent event, double dx, double dy, CallbackInfoReturnable<Boolean> ci) {
        if (storage$tracking == null || !storage$tracking.pressed()) return;
        storage$tracking.drag(event);
        ci.setReturnValue(true);
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private void storage$release(MouseButtonEvent event, CallbackInfoReturnable<Boolean> ci) {
        // Only a left release ending a press that began on the button is taken over.
        if (storage$tracking == null || !storage$buttonPressed || event.button() != 0) return;
        storage$buttonPressed = false;
        storage$tracking.onRelease(event);
        setDragging(false);
        ci.setReturnValue(true);
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void storage$close(CallbackInfo ci) {
        // Closing commits any rename and saves a drag still in progress.
        if (storage$name != null) storage$name.finish(true);
        storage$buttonPressed = false;
        if (storage$tracking != null) storage$tracking.finishDrag();
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void storage$nestedPage(double x, double y, double horizontal, double vertical, CallbackInfoReturnable<Boolean> ci) {
        // When the overlay uses the scroll over the hovered slot, the screen does not scroll too.
        if (StorageOverlayRenderer.scrollNested(hoveredSlot, vertical)) ci.setReturnValue(true);
    }

    @Inject(method = "extractSlot", at = @At("HEAD"))
    private void storage$background(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        // Drawn before the slot, so the item sits on top.
        StorageOverlayRenderer.background(graphics, slot);
    }

    @Inject(method = "extractSlot", at = @At("RETURN"))
    private void storage$slot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        StorageOverlayRenderer.slot(graphics, slot);
    }

    @Inject(method = "getTooltipFromContainerItem", at = @At("RETURN"), cancellable = true)
    private void storage$tooltip(ItemStack item, CallbackInfoReturnable<List<Component>> ci) {
        if (hoveredSlot == null) return;
        var extra = StorageOverlayRenderer.tooltip(hoveredSlot);
        if (extra.isEmpty()) return;
        // Copies the item's tooltip into a new list and appends the overlay lines after it.
        var lines = new ArrayList<>(ci.getReturnValue());
        lines.addAll(extra);
        ci.setReturnValue(lines);
    }

    @Inject(method = "extractTooltip", at = @At("RETURN"))
    private void storage$emptyTooltip(
            GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
        // Occupied slots get their lines through the item tooltip above, so only empty slots are
        // handled here.
        if (hoveredSlot == null || hoveredSlot.hasItem()) return;
        var lines = StorageOverlayRenderer.tooltip(hoveredSlot);
        if (!lines.isEmpty()) {
            graphics.setTooltipForNextFrame(Minecraft.getInstance().font,
                    lines, Optional.empty(), mouseX, mouseY);
        }
    }
}
