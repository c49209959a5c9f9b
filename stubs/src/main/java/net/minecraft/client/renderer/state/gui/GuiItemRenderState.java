// Stand-in for Minecraft's net.minecraft.client.renderer.state.gui.GuiItemRenderState (host stub; not Mojang's code).
package net.minecraft.client.renderer.state.gui;

import net.minecraft.world.item.ItemStack;

/** One item drawn on the GUI: a copy of the stack and its screen position. Compared by identity. */
public final class GuiItemRenderState
{
    private final ItemStack stack;
    private final int x;
    private final int y;

    public GuiItemRenderState(ItemStack stack, int x, int y)
    {
        this.stack = stack.copy();
        this.x = x;
        this.y = y;
    }

    public ItemStack stack()
    {
        return stack;
    }

    public int x()
    {
        return x;
    }

    public int y()
    {
        return y;
    }
}
