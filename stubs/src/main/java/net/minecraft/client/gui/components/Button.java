// Stand-in for Minecraft's net.minecraft.client.gui.components.Button (host stub; not Mojang's code).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A button that runs its OnPress when clicked. */
public class Button extends AbstractWidget
{
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress)
    {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress)
    {
        return new Builder(message, onPress);
    }

    public void onPress()
    {
        onPress.onPress(this);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick)
    {
        onPress();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        Font font = Minecraft.getInstance().font;
        // Drawn here as plain fills in fixed colours with a cut-off message; the game's button
        // draws its sprite textures and scrolls a message too wide to fit.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, !active ? 0xFF303030 : isHovered ? 0xFF8F8F8F : 0xFF6F6F6F);
        String text = font.plainSubstrByWidth(getMessage().getString(), width - 4);
        graphics.text(font, text, getX() + (width - font.width(text)) / 2, getY() + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output)
    {
        defaultButtonNarrationText(output);
    }

    public interface OnPress
    {
        void onPress(Button button);
    }

    public static final class Builder
    {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress)
        {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height)
        {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build()
        {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
