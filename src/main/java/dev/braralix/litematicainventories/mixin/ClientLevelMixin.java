/*
 * Hooks the end of the client level's server-verified block update and passes the changed position
 * to the inventory cache and the tracked-storage store.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.CacheKey;
import dev.braralix.litematicainventories.SessionContext;
import dev.braralix.litematicainventories.SessionInventoryCache;
import dev.braralix.litematicainventories.TrackedStorageStore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {
	@Inject(method = "setServerVerifiedBlockState", at = @At("RETURN"))
	private void storage$invalidate(BlockPos pos, BlockState state, int flags, CallbackInfo ci) {
		var minecraft = Minecraft.getInstance();
		// Only the level the client currently has loaded counts; other ClientLevel instances are
		// ignored.
		if (minecraft.level != (Object) this) return;
		// The key joins server, dimension and position, so the same coordinates in another world
		// or dimension give a different key.
		var key = new CacheKey(SessionContext.serverId(minecraft),
				SessionContext.dimensionId(minecraft), pos);
		SessionInventoryCache.get(key);
		TrackedStorageStore.blockChanged(pos);
	}
}
