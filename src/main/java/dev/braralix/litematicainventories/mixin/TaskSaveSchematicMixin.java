/*
 * Adds cached container inventories to schematics that Litematica saves from the live world. A
 * hook at the end of the save task's constructor records the current server id, dimension id and a
 * snapshot of the session inventory cache. When the task stops, just before the schematic
 * metadata's creation time is set, these values go to SessionInventoryCache.injectInto together
 * with the schematic and its named sub-region boxes. The constructor hook must run first, because
 * onStop relies on the snapshot it stores.
 */
package dev.braralix.litematicainventories.mixin;

import com.google.common.collect.ImmutableMap;

import dev.braralix.litematicainventories.CacheKey;
import dev.braralix.litematicainventories.ContainerSnapshot;
import dev.braralix.litematicainventories.SessionContext;
import dev.braralix.litematicainventories.SessionInventoryCache;

import fi.dy.masa.litematica.scheduler.tasks.TaskSaveSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.Box;

import java.util.Map;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TaskSaveSchematic.class, remap = false)
public abstract class TaskSaveSchematicMixin
{
    /**
     * Shadowed final fields of the task give read access to the schematic being written, its
     * sub-region boxes keyed by name, and whether the source is the schematic world.
     */
    @Shadow @Final private LitematicaSchematic schematic;
    @Shadow @Final private ImmutableMap<String, Box> subRegions;
    @Shadow @Final protected boolean fromSchematicWorld;

    /**
     * Set once per task at construction, so injection uses the server and dimension that were
     * current when the save began, even if the player changes them before onStop.
     */
    @Unique private String storage$server;
    @Unique private String storage$dimension;

    // Snapshot of the session inventory cache, taken when the task is constructed.
    @Unique private Map<CacheKey, ContainerSnapshot> storage$cache;

    // Records the server, dimension and cache snapshot once the task has been constructed.
    @Inject(method = "<init>(Ljava/nio/file/Path;Ljava/lang/String;Lfi/dy/masa/litematica/schematic/LitematicaSchematic;Lfi/dy/masa/litematica/selection/AreaSelection;Lfi/dy/masa/litematica/schematic/LitematicaSchematic$SchematicSaveInfo;Z)V",
            at = @At("RETURN"))
    private void storage$captureContext(final CallbackInfo ci)
    {
        final Minecraft client = Minecraft.getInstance();
        this.storage$server = SessionContext.serverId(client);
        this.storage$dimension = SessionContext.dimensionId(client);
        this.storage$cache = SessionInventoryCache.snapshot();
    }

    /**
     * Shift BEFORE places this call directly ahead of setTimeCreated inside onStop.
     */
    @Inject(method = "onStop",
            at = @At(value = "INVOKE", target = "Lfi/dy/masa/litematica/schematic/SchematicMetadata;setTimeCreated(J)V", shift = At.Shift.BEFORE))
    private void litematicainventories$injectSessionInventories(final CallbackInfo ci)
    {
        // Nothing to inject for saves from the schematic world or without a captured snapshot.
        if (this.fromSchematicWorld || this.storage$cache == null) {
            return;
        }

        // The captured snapshot is passed instead of the live cache, so cache changes made after
        // construction are not used.
        SessionInventoryCache.injectInto(
                this.schematic,
                this.subRegions,
                this.storage$server,
                this.storage$dimension,
                this.storage$cache
        );
    }
}
