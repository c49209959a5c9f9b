// Stand-in for malilib's fi.dy.masa.malilib.gui.GuiScrollBar (host stub; not masa's code).
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.render.GuiContext;

/**
 * A vertical scroll bar holding a value from 0 to its maximum. While dragged, the value follows
 * the mouse.
 */
public class GuiScrollBar
{
    private int value;
    private int maxValue = 100;
    private boolean mouseOver;
    private boolean dragging;

    public int getValue()
    {
        return this.value;
    }

    public void setValue(int value)
    {
        this.value = Math.clamp(value, 0, this.maxValue);
    }

    public void offsetValue(int offset)
    {
        this.setValue(this.value + offset);
    }

    public int getMaxValue()
    {
        return this.maxValue;
    }

    public void setMaxValue(int maxValue)
    {
        this.maxValue = Math.max(0, maxValue);
        this.setValue(this.value);
    }

    public boolean wasMouseOver()
    {
        return this.mouseOver;
    }

    public void setIsDragging(boolean dragging)
    {
        this.dragging = dragging;
    }

    public void render(GuiContext ctx, int mouseX, int mouseY, float partialTicks, int x, int y, int width, int height, int totalHeight)
    {
        this.mouseOver = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        ctx.fill(x, y, x + width, y + height, 0x44FFFFFF);
        if (totalHeight <= height || this.maxValue == 0) return;
        int barHeight = Math.max(8, height * height / totalHeight);
        int travel = height - barHeight;
        if (this.dragging) this.setValue(Math.round((float) (mouseY - y - barHeight / 2) * this.maxValue / Math.max(1, travel)));
        int barY = y + travel * this.value / this.maxValue;
        ctx.fill(x + 1, barY, x + width - 1, barY + barHeight, this.mouseOver || this.dragging ? 0xFFCCCCCC : 0xFF999999);
    }
}
