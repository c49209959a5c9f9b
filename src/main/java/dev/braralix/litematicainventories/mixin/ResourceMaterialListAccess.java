/*
 * Exposes the ignored-entry set of a Litematica material list. The browser filter can then leave
 * those entries out in combined mode.
 */
package dev.braralix.litematicainventories.mixin;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;

import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = MaterialListBase.class, remap = false)
public interface ResourceMaterialListAccess {
    @Accessor("ignored") Set<MaterialListEntry> storages$ignored();
}
