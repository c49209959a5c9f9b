/*
 * Makes the material list sorter compare the numbers shown in the rows. When sorting by available
 * or missing count, the order follows ResourceAccounting.displayed and, in combined mode,
 * ResourceAccounting.remaining, instead of Litematica's own counts.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ResourceAccounting;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListSorter;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = MaterialListSorter.class, remap = false)
public abstract class ResourceMaterialSorterMixin {
    @Shadow @Final private MaterialListBase materialList;

    @Redirect(method = "compare(Lfi/dy/masa/litematica/materials/MaterialListEntry;Lfi/dy/masa/litematica/materials/MaterialListEntry;)I", at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/materials/MaterialListEntry;getCountAvailable()I"))
    private int storages$available(MaterialListEntry row) {
        // Uses the same value the row mixin draws, so the sort by available matches what is on
        // screen.
        return ResourceAccounting.displayed(row, materialList);
    }

    @Redirect(method = "compare(Lfi/dy/masa/litematica/materials/MaterialListEntry;Lfi/dy/masa/litematica/materials/MaterialListEntry;)I", at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/materials/MaterialListEntry;getCountMissing()I"))
    private int storages$remaining(MaterialListEntry row) {
        // Uses remaining only in combined mode, just like the row's missing count. Outside it,
        // Litematica's own missing count is used.
        return ResourceAccounting.combined() ? ResourceAccounting.remaining(row, materialList) : row.getCountMissing();
    }
}
