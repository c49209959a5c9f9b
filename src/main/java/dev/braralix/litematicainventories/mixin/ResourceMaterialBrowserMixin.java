/*
 * Replaces the entries shown in the material list browser while combined resource accounting is
 * active. Entries are filtered with the mod's own remaining counts instead of Litematica's.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ResourceAccounting;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.gui.widgets.WidgetListMaterialList;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;

import java.util.Collection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WidgetListMaterialList.class, remap = false)
public abstract class ResourceMaterialBrowserMixin {
    @Shadow @Final private GuiMaterialList gui;

    @Inject(method = "getAllEntries", at = @At("HEAD"), cancellable = true)
    private void storages$filter(CallbackInfoReturnable<Collection<MaterialListEntry>> ci) {
        // Outside combined mode, the original getAllEntries runs unchanged.
        if (!ResourceAccounting.combined()) return;
        MaterialListBase list = gui.getMaterialList();
        var ignored = ((ResourceMaterialListAccess) list).storages$ignored();
        // Drops ignored entries. When the list hides available items, it also keeps only entries
        // with a remaining count above 0, so an entry fully covered by inventory and storages
        // disappears.
        ci.setReturnValue(list.getMaterialsAll().stream().filter(e -> !ignored.contains(e)).filter(e -> !list.getHideAvailable() || ResourceAccounting.remaining(e, list) > 0).toList());
    }
}
