/*
 * Exposes the private schematic and region-name list of Litematica's schematic-based material
 * list. Callers can then find the schematic and the regions the list covers.
 */
package dev.braralix.litematicainventories.mixin;

import com.google.common.collect.ImmutableList;

import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = MaterialListSchematic.class, remap = false)
public interface MaterialListSchematicAccess {
    @Accessor("schematic") LitematicaSchematic storage$schematic();
    @Accessor("regions") ImmutableList<String> storage$regions();
}
