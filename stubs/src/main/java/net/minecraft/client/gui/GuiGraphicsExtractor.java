// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor (host stub; not Mojang's code).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Collects what one GUI frame draws. Nothing is rasterised: every call is recorded with its
 * screen position (after translate), size, colour and text, and items also go through the
 * render state's addItem. recorded() gives the list in drawing order.
 */
public class GuiGraphicsExtractor
{
    private final GuiRenderState renderState;
    private final List<Drawn> recorded = new ArrayList<>();
    private int originX;
    private int originY;

    public GuiGraphicsExtractor(GuiRenderState renderState)
    {
        this.renderState = renderState;
    }

    /** One recorded draw. kind is text, fill, item, decoration, blit or tooltip. */
    public record Drawn(String kind, int x, int y, int width, int height, int color, String text, GuiItemRenderState item)
    {
        @Override
        public String toString()
        {
            return kind + " @" + x + "," + y + (width > 0 || height > 0 ? " " + width + "x" + height : "")
                    + (color != 0 ? String.format(" #%08X", color) : "") + (text.isEmpty() ? "" : " \"" + text + "\"");
        }
    }

    public List<Drawn> recorded()
    {
        return Collections.unmodifiableList(recorded);
    }

    /** Moves the origin of later draws, as the pose translation does in the game. */
    public void translate(int x, int y)
    {
        originX += x;
        originY += y;
    }

    private void record(String kind, int x, int y, int width, int height, int color, String text, GuiItemRenderState item)
    {
        recorded.add(new Drawn(kind, originX + x, originY + y, width, height, color, text, item));
    }

    public void text(Font font, String text, int x, int y, int color)
    {
        text(font, text, x, y, color, true);
    }

    /** An empty string draws nothing. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow)
    {
        if (!text.isEmpty()) record("text", x, y, font.width(text), font.lineHeight, color, text, null);
    }

    public void text(Font font, Component text, int x, int y, int color)
    {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow)
    {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color)
    {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow)
    {
        text(font, text.text(), x, y, color, shadow);
    }

    /** Fills the rectangle from (x1, y1) to (x2, y2), corners in either order. */
    public void fill(int x1, int y1, int x2, int y2, int color)
    {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, "", null);
    }

    /** Draws a stack as a 16x16 icon; the render state's addItem receives it. An empty stack draws nothing. */
    public void item(ItemStack stack, int x, int y)
    {
        if (stack.isEmpty()) return;
        GuiItemRenderState state = new GuiItemRenderState(stack, originX + x, originY + y);
        renderState.addItem(state);
        recorded.add(new Drawn("item", state.x(), state.y(), 16, 16, 0, itemText(stack), state));
    }

    /** The count of a stack of more than one, at the icon's lower right. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y)
    {
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = Integer.toString(stack.getCount());
        record("decoration", x + 17 - font.width(count), y + 9, font.width(count), font.lineHeight, 0xFFFFFFFF, count, null);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight)
    {
        record("blit", x, y, width, height, 0, texture + " uv " + u + "," + v, null);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y)
    {
        tooltip(lines.stream().map(Component::getString).collect(Collectors.joining("\n")), x, y);
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y)
    {
        tooltip(lines.stream().map(FormattedCharSequence::text).collect(Collectors.joining("\n")), x, y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y)
    {
        tooltip(stack.getHoverName().getString(), x, y);
    }

    /** Tooltips stay at the mouse position given, whatever the origin. */
    private void tooltip(String text, int x, int y)
    {
        recorded.add(new Drawn("tooltip", x, y, 0, 0, 0, text, null));
    }

    private static String itemText(ItemStack stack)
    {
        return stack.getCount() + " " + stack.getHoverName().getString();
    }
}
