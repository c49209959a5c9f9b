/*
 * Changes how a single material list row draws and sizes its counts. The available column shows
 * ResourceAccounting.displayed and the missing count shows ResourceAccounting.remaining while
 * combined mode is on. When the breakdown setting is also on, hovering a row shows a tooltip that
 * splits the available total into inventory, ender and storage parts.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ResourceAccounting;
import dev.braralix.litematicainventories.StorageSettings;

import fi.dy.masa.litematica.gui.widgets.WidgetMaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = WidgetMaterialListEntry.class, remap = false)
public abstract class ResourceMaterialRowMixin {
    @Shadow @Final private MaterialListEntry entry;
    @Shadow @Final private MaterialListBase materialList;

    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/materials/MaterialListEntry;getCountAvailable()I"))
    private int storages$available(MaterialListEntry row) {
        // This redirect is not conditioned on combined mode here. Whatever
        // ResourceAccounting.displayed returns is drawn in every mode.
        return ResourceAccounting.displayed(row, materialList);
    }

    @Redirect(method = "setMaxNameLength", at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/materials/MaterialListEntry;getCountAvailable()I"))
    private static int storages$width(MaterialListEntry row) {
        return ResourceAccounting.displayWidthCount(row);
    }

    @Inject(method = "postRenderHovered", at = @At("HEAD"), cancellable = true)
    private void storages$breakdown(GuiContext ctx, int x, int y, boolean selected, CallbackInfo ci) {
        // Any of these conditions failing leaves the original hover rendering in place.
        if (entry == null || !StorageSettings.INSTANCE.resourceBreakdown || !ResourceAccounting.combined()) return;
        ResourceAccounting.Breakdown b = ResourceAccounting.breakdown(entry.getStack(), materialList);
        // The tooltip has six lines: the item name, the available total, its inventory, ender and
        // storage parts, and the remaining count.
        var lines = List.<Component>of(entry.getStack().getHoverName(), Component.translatable("storages.breakdown.available", b.total()), Component.translatable("storages.breakdown.inventory", b.inventory()), Component.translatable("storages.breakdown.ender", b.ender()), Component.translatable("storages.breakdown.storages", b.storages()), Component.translatable("storages.breakdown.remaining", ResourceAccounting.remaining(entry, materialList)));
        ctx.getGuiGraphics().setTooltipForNextFrame(Minecraft.getInstance().font, lines, Optional.empty(), x, y);
        // Cancelling stops the original hover text from being drawn on top of the breakdown
        // tooltip.
        ci.cancel();
    }

    /**
     * Overwrites the countMissing local as it is assigned. Every later use in render then sees the
     * combined remaining count.
     */
    @ModifyVariable(method = "render", at = @At("STORE"), name = "countMissing")
    private int storages$remaining(int original) {
        return ResourceAccounting.combined() && entry != null ? ResourceAccounting.remaining(entry, materialList) : original;
    }

    /**
     * Same replacement for the hovered view, so the hover shows the same missing value as the row.
     */
    @ModifyVariable(method = "postRenderHovered", at = @At("STORE"), name = "missing")
    private int storages$hoverRemaining(int original) {
        return ResourceAccounting.combined() && entry != null ? ResourceAccounting.remaining(entry, materialList) : original;
    }
}
