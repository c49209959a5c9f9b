// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget (host stub; not Mojang's code).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A rectangle on a screen with a message. A left click inside an active, visible widget reaches
 * onClick; the release and drags of that press reach onRelease and onDrag through the screen.
 */
public abstract class AbstractWidget
{
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    public boolean active = true;
    public boolean visible = true;
    protected boolean isHovered;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        if (!visible) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    protected void defaultButtonNarrationText(NarrationElementOutput output)
    {
        output.add(NarratedElementType.TITLE, message);
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick)
    {
    }

    public void onRelease(MouseButtonEvent event)
    {
    }

    protected void onDrag(MouseButtonEvent event, double dragX, double dragY)
    {
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        // A click plays no sound in this stub; the game's widget plays its button-press sound
        // before calling onClick.
        if (!active || !visible || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onClick(event, doubleClick);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event)
    {
        if (event.button() != 0) return false;
        onRelease(event);
        return true;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY)
    {
        if (event.button() != 0) return false;
        onDrag(event, dragX, dragY);
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical)
    {
        return false;
    }

    public boolean keyPressed(KeyEvent event)
    {
        return false;
    }

    public boolean charTyped(CharacterEvent event)
    {
        return false;
    }

    public boolean isMouseOver(double mouseX, double mouseY)
    {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean isFocused()
    {
        return focused;
    }

    public void setFocused(boolean focused)
    {
        this.focused = focused;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public Component getMessage()
    {
        return message;
    }

    public void setMessage(Component message)
    {
        this.message = message;
    }
}
