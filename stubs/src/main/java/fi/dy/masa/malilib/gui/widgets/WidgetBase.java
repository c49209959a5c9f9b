// Stand-in for malilib's fi.dy.masa.malilib.gui.widgets.WidgetBase (host stub; not masa's code).
package fi.dy.masa.malilib.gui.widgets;

import fi.dy.masa.malilib.render.GuiContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

/**
 * A rectangle on a malilib screen that draws itself through a GuiContext.
 */
public abstract class WidgetBase
{
    protected final Font textRenderer = Minecraft.getInstance().font;
    protected int x, y, width, height;

    protected WidgetBase(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    public int getWidth()
    {
        return this.width;
    }

    public boolean isMouseOver(int mouseX, int mouseY)
    {
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }

    public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected)
    {
    }

    public void postRenderHovered(GuiContext ctx, int mouseX, int mouseY, boolean selected)
    {
    }
}
