/*
 * Gives every Litematica material list a revision counter through the ResourceListRevision
 * interface. The counter is bumped each time the list's entries, ignores, multiplier, sort, filter
 * or loaded data change. Readers can compare it with a stored value to see whether cached results
 * are stale.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ResourceListRevision;

import fi.dy.masa.litematica.materials.MaterialListBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MaterialListBase.class, remap = false)
public abstract class ResourceListRevisionMixin implements ResourceListRevision {
    @Unique
    private long storages$revision;

    @Override
    public long storages$revision() {
        return storages$revision;
    }

    /**
     * The counter only rises when one of these methods returns normally. A change made any other
     * way does not move the revision.
     */
    @Inject(method = {"setMaterialListEntries", "ignoreEntry", "clearIgnored", "setMultiplier", "setSortCriteria", "refreshPreFilteredList", "fromJson"}, at = @At("RETURN"))
    private void storages$changed(CallbackInfo ci) {
        storages$revision++;
    }
}
