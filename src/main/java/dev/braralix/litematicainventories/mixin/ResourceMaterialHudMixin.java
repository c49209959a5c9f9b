/*
 * Redirects the material list HUD to the mod's accounting while combined mode is on. Rows come
 * from ResourceAccounting.hudEntries, the missing count comes from ResourceAccounting.remaining,
 * the multiplier is 1 and the available count is 0. Each redirect checks the mode separately, so
 * turning combined mode off restores the original calls.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ResourceAccounting;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListHudRenderer;
import fi.dy.masa.malilib.config.HudAlignment;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MaterialListHudRenderer.class, remap = false)
public abstract class ResourceMaterialHudMixin {
    @Shadow @Final protected MaterialListBase materialList;
    @Shadow protected long lastUpdateTime;
    /**
     * Mode seen on the previous render. It starts false, so the first render in combined mode also
     * counts as a change.
     */
    @Unique
    private boolean storages$combined;

    @Inject(method = "render", at = @At("HEAD"))
    private void storages$modeChanged(GuiGraphicsExtractor g, int x, int y, HudAlignment alignment, CallbackInfoReturnable<Integer> ci) {
        boolean combined = ResourceAccounting.combined();
        // Zeroes the renderer's last update time whenever combined mode flips in either direction.
        if (combined != storages$combined) { storages$combined = combined; lastUpdateTime = 0L; }
    }

    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/materials/MaterialListBase;getMaterialsMissingOnly(Z)Ljava/util/List;"))
    private List<MaterialListEntry> storages$rows(MaterialListBase list, boolean refresh) {
        return ResourceAccounting.combined() ? ResourceAccounting.hudEntries(list) : list.getMaterialsMissingOnly(refresh);
    }

    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/materials/MaterialListBase;getMultiplier()I"))
    private int storages$multiplier(MaterialListBase list) {
        // In combined mode the remaining count is taken as final, so the multiplier is fixed at 1.
        return ResourceAccounting.combined() ? 1 : list.getMultiplier();
    }

    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/materials/MaterialListEntry;getCountMissing()I"))
    private int storages$missing(MaterialListEntry row) {
        return ResourceAccounting.combined() ? ResourceAccounting.remaining(row, materialList) : row.getCountMissing();
    }

    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/materials/MaterialListEntry;getCountAvailable()I"))
    private int storages$available(MaterialListEntry row) {
        // In combined mode the HUD shows no available count. The remaining value already accounts
        // for it.
        return ResourceAccounting.combined() ? 0 : row.getCountAvailable();
    }
}
