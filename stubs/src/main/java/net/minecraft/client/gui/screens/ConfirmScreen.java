// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmScreen (host stub; not Mojang's code).
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/** A question with Yes and No buttons; the answer (Escape is No) goes to the callback. */
public class ConfirmScreen extends Screen
{
    private static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    protected final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message)
    {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init()
    {
        int y = Math.min(height / 6 + 96, height - 24);
        // Both buttons are usable at once; the game's screen also has setDelay to hold them
        // inactive for some ticks, which this stub lacks.
        addRenderableWidget(Button.builder(Component.translatable("gui.yes"), b -> callback.accept(true))
                .bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.no"), b -> callback.accept(false))
                .bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        graphics.text(font, title, (width - font.width(title)) / 2, 30, 0xFFFFFFFF, true);
        int y = 50;
        for (FormattedCharSequence line : font.split(message, width - 50))
        {
            graphics.text(font, line, (width - font.width(line)) / 2, y, 0xFFFFFFFF, true);
            y += font.lineHeight;
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(KeyEvent event)
    {
        if (event.key() == KEY_ESCAPE)
        {
            callback.accept(false);
            return true;
        }
        return super.keyPressed(event);
    }
}
