// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (host stub; not Mojang's code).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A screen with widgets. Input goes to the widgets: a click to the first that takes it (which
 * becomes focused, and for the left button the screen starts dragging), releases and drags to
 * the focused one while dragging, keys and characters to the focused one; Escape closes.
 */
public abstract class Screen
{
    private static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title)
    {
        this.title = title;
    }

    /** Called by Minecraft when the screen is shown or resized: rebuilds the widgets through init(). */
    public void init(int width, int height)
    {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        setFocused(null);
        children.clear();
        dragging = false;
        init();
    }

    protected void init()
    {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget)
    {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget)
    {
        if (focused == widget) setFocused(null);
        children.remove(widget);
    }

    public List<AbstractWidget> children()
    {
        return Collections.unmodifiableList(children);
    }

    public AbstractWidget getFocused()
    {
        return focused;
    }

    public void setFocused(AbstractWidget widget)
    {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void setDragging(boolean dragging)
    {
        this.dragging = dragging;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        for (AbstractWidget child : List.copyOf(children))
        {
            if (child.mouseClicked(event, doubleClick))
            {
                setFocused(child);
                if (event.button() == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event)
    {
        if (event.button() != 0 || !dragging) return false;
        setDragging(false);
        return focused != null && focused.mouseReleased(event);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY)
    {
        return dragging && event.button() == 0 && focused != null && focused.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical)
    {
        for (AbstractWidget child : List.copyOf(children))
        {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, horizontal, vertical)) return true;
        }
        return false;
    }

    public boolean keyPressed(KeyEvent event)
    {
        if (event.key() == KEY_ESCAPE)
        {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event)
    {
        return focused != null && focused.charTyped(event);
    }

    /** Draws the widgets in the order they were added. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        for (AbstractWidget child : List.copyOf(children)) child.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public void tick()
    {
    }

    /** Called by Minecraft when another screen (or none) replaces this one. */
    public void removed()
    {
    }

    public void onClose()
    {
        minecraft.setScreenAndShow(null);
    }

    public boolean isPauseScreen()
    {
        return true;
    }
}
