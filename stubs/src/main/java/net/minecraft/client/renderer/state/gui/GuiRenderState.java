// Stand-in for Minecraft's net.minecraft.client.renderer.state.gui.GuiRenderState (host stub; not Mojang's code).
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What one GUI frame submits for drawing; here the items, in the order they were added. */
public class GuiRenderState
{
    private final List<GuiItemRenderState> items = new ArrayList<>();

    public void addItem(GuiItemRenderState item)
    {
        items.add(item);
    }

    public List<GuiItemRenderState> items()
    {
        return Collections.unmodifiableList(items);
    }
}
