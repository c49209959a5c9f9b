// Stand-in for Minecraft's net.minecraft.client.gui.components.StringWidget (host stub; not Mojang's code).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A label: its message drawn at its left edge, centred vertically, cut to its width. */
public class StringWidget extends AbstractWidget
{
    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font)
    {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        graphics.text(font, font.plainSubstrByWidth(getMessage().getString(), width), getX(),
                getY() + (height - font.lineHeight) / 2 + 1, 0xFFFFFFFF);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output)
    {
        defaultButtonNarrationText(output);
    }
}
