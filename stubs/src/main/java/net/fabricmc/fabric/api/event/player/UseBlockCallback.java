// Stand-in for Fabric API's net.fabricmc.fabric.api.event.player.UseBlockCallback (host stub; not Fabric's code).
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Fired when a player uses a block. The first listener that does not return PASS decides the
 * result; PASS from all of them lets the use go on.
 */
public interface UseBlockCallback
{
    Event<UseBlockCallback> EVENT = new Event<>(listeners -> (player, world, hand, hit) ->
    {
        for (UseBlockCallback listener : listeners)
        {
            InteractionResult result = listener.interact(player, world, hand, hit);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level world, InteractionHand hand, BlockHitResult hitResult);
}
