// Stand-in for Litematica's fi.dy.masa.litematica.materials.MaterialListHudRenderer (host stub; not masa's code).
package fi.dy.masa.litematica.materials;

import fi.dy.masa.malilib.config.HudAlignment;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the list's still-needed items on the HUD: a title, then one row per item with its icon,
 * name and the count still to gather. The rows are re-read at most every two seconds.
 */
public class MaterialListHudRenderer
{
    protected final MaterialListBase materialList;
    protected long lastUpdateTime;
    protected int maxLines = 10;

    public MaterialListHudRenderer(MaterialListBase materialList)
    {
        this.materialList = materialList;
    }

    /**
     * Draws at x, y (the right or bottom edge for right or bottom alignments) and returns the
     * height used.
     */
    public int render(GuiGraphicsExtractor graphics, int x, int y, HudAlignment alignment)
    {
        long now = System.currentTimeMillis();
        boolean refresh = now - this.lastUpdateTime > 2000L;
        if (refresh) this.lastUpdateTime = now;
        List<MaterialListEntry> list = this.materialList.getMaterialsMissingOnly(refresh);
        int multiplier = this.materialList.getMultiplier();
        if (list.isEmpty()) return 0;
        GuiContext ctx = new GuiContext(graphics);
        Font font = Minecraft.getInstance().font;
        int rows = Math.min(list.size(), this.maxLines);
        int height = (rows + 1) * 18;
        int top = alignment.isBottom() ? y - height : y;
        String title = this.materialList.getName();
        ctx.text(font, title, alignment.isRight() ? x - font.width(title) : x, top + 4, 0xFFFFFFFF);
        for (int i = 0; i < rows; i++)
        {
            MaterialListEntry entry = list.get(i);
            int needed = multiplier == 1 ? entry.getCountMissing() : entry.getCountTotal() * multiplier;
            int remaining = Math.max(0, needed - entry.getCountAvailable());
            String text = entry.getStack().getHoverName().getString() + ": " + remaining;
            int rowY = top + 18 * (i + 1);
            int textX = alignment.isRight() ? x - font.width(text) : x + 18;
            ctx.item(entry.getStack(), alignment.isRight() ? textX - 18 : x, rowY);
            ctx.text(font, text, textX, rowY + 4, 0xFFFF5555);
        }
        return height;
    }
}
