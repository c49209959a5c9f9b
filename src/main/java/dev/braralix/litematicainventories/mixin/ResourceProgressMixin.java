/*
 * Adds two hooks on every malilib screen that only act on the material list screen in combined
 * mode. Before drawing, the list widget's entries are refreshed whenever the ResourceAccounting
 * generation has moved since the last refresh. After drawing, a one-line progress summary is
 * written near the bottom left.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ResourceAccounting;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.malilib.gui.GuiBase;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiBase.class, remap = false)
public abstract class ResourceProgressMixin {
    /**
     * Generation at which this screen last refreshed its entries. Starting at -1 makes the first
     * combined-mode frame refresh.
     */
    @Unique
    private long storages$generation = -1;

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void storages$refresh(GuiGraphicsExtractor g, int mx, int my, float dt, CallbackInfo ci) {
        // Refreshing only when the generation changes keeps the entry rebuild out of frames where
        // nothing changed.
        if ((Object) this instanceof GuiMaterialList screen && ResourceAccounting.combined() && storages$generation != ResourceAccounting.generation()) {
            storages$generation = ResourceAccounting.generation();
            ((GuiListLayoutAccess) screen).storage$list().refreshEntries();
        }
    }

    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void storages$progress(GuiGraphicsExtractor g, int mx, int my, float dt, CallbackInfo ci) {
        if ((Object) this instanceof GuiMaterialList screen && ResourceAccounting.combined()) {
            ResourceAccounting.Progress p = ResourceAccounting.progress(screen.getMaterialList());
            // Locale.ROOT makes the percent always use a period with one decimal, for example
            // 42.5.
            var text = Component.translatable("storages.progress", p.collected(), p.required(), p.remaining(), String.format(Locale.ROOT, "%.1f", p.percent()));
            Font font = Minecraft.getInstance().font;
            // The text is cut to fit max(80, width - 165) pixels, so on a 400-pixel-wide screen it
            // may use 235. It is drawn in opaque white without shadow, 12 pixels in and 36 pixels
            // above the bottom edge.
            g.text(font, font.plainSubstrByWidth(text.getString(), Math.max(80, screen.getScreenWidth() - 165)), 12, screen.getScreenHeight() - 36, 0xFFFFFFFF, false);
        }
    }
}
