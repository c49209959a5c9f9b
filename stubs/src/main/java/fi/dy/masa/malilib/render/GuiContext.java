// Stand-in for malilib's fi.dy.masa.malilib.render.GuiContext (host stub; not masa's code).
package fi.dy.masa.malilib.render;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * malilib's drawing context: everything is passed on to the game's GuiGraphicsExtractor, which
 * records the frame.
 */
public final class GuiContext
{
    private final GuiGraphicsExtractor graphics;

    public GuiContext(GuiGraphicsExtractor graphics)
    {
        this.graphics = graphics;
    }

    public GuiGraphicsExtractor getGuiGraphics()
    {
        return this.graphics;
    }

    public void fill(int x1, int y1, int x2, int y2, int color)
    {
        this.graphics.fill(x1, y1, x2, y2, color);
    }

    public void text(Font font, String text, int x, int y, int color)
    {
        this.graphics.text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow)
    {
        this.graphics.text(font, text, x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color)
    {
        this.graphics.text(font, text, x, y, color, true);
    }

    public void item(ItemStack stack, int x, int y)
    {
        this.graphics.item(stack, x, y);
    }

    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int x, int y)
    {
        this.graphics.setTooltipForNextFrame(Minecraft.getInstance().font, lines, x, y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y)
    {
        this.graphics.setTooltipForNextFrame(font, stack, x, y);
    }
}
