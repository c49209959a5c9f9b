/*
 * Collects item render states seen while extracting is true, so later rendering can ask whether a
 * state is one of them. The weak set lets entries disappear once nothing else references them.
 */
package dev.braralix.litematicainventories;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

public final class GhostItems
{
    public static boolean extracting;
    private static final Set<GuiItemRenderState> ghosts = Collections.newSetFromMap(new WeakHashMap<>());

    public static void capture(GuiItemRenderState item)
    {
        if (extracting) ghosts.add(item);
    }

    public static boolean contains(GuiItemRenderState item)
    {
        return ghosts.contains(item);
    }

    private GhostItems()
    {
    }
}
