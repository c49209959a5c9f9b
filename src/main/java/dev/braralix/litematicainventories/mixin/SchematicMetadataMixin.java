/*
 * Carries a compound of mod data inside each Litematica schematic file under the key
 * litematicainventories:storage. The compound is read when the schematic loads and written back,
 * stamped with Schema 1, when it saves.
 */
package dev.braralix.litematicainventories.mixin;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LitematicaSchematic.class, remap = false)
public abstract class SchematicMetadataMixin {
    /**
     * Starts as an empty compound, so a schematic that was never read still writes a valid entry.
     */
    @Unique
    private CompoundData storage$metadata = new CompoundData();

    @Inject(method = "readFromData", at = @At("HEAD"))
    private void storage$read(CompoundData data, CallbackInfoReturnable<Boolean> ci) {
        // Runs at HEAD, before Litematica parses the rest of the data. Keeping a copy means later
        // changes to the source data do not reach this field.
        this.storage$metadata = data.getCompound("litematicainventories:storage").copy();
    }

    @Inject(method = "writeToData", at = @At("RETURN"))
    private void storage$write(CallbackInfoReturnable<CompoundData> ci) {
        // Guards against the field having been left null, so the write step can always add a
        // compound.
        if (this.storage$metadata == null) this.storage$metadata = new CompoundData();
        this.storage$metadata.putInt("Schema", 1);
        // Writes a copy, so later edits to the field do not change the data already returned.
        ci.getReturnValue().put("litematicainventories:storage", this.storage$metadata.copy());
    }
}
