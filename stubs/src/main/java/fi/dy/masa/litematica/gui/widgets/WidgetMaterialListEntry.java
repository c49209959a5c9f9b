// Stand-in for Litematica's fi.dy.masa.litematica.gui.widgets.WidgetMaterialListEntry (host stub; not masa's code).
package fi.dy.masa.litematica.gui.widgets;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * One row of the material list: icon and name, then the total, missing and available counts in
 * columns sized by setMaxNameLength. Missing is red while more is needed than is available.
 */
public class WidgetMaterialListEntry extends WidgetBase
{
    private static int maxNameLength = 60;
    private static int maxCountLength = 30;

    private final MaterialListEntry entry;
    private final MaterialListBase materialList;
    private final boolean isOdd;

    public WidgetMaterialListEntry(int x, int y, int width, int height, boolean isOdd, MaterialListBase materialList, MaterialListEntry entry)
    {
        super(x, y, width, height);
        this.isOdd = isOdd;
        this.materialList = materialList;
        this.entry = entry;
    }

    /**
     * Sizes the name and count columns to the widest name and count of the list.
     */
    public static void setMaxNameLength(List<MaterialListEntry> materials, int multiplier)
    {
        var font = Minecraft.getInstance().font;
        maxNameLength = 60;
        maxCountLength = 30;
        for (MaterialListEntry entry : materials)
        {
            maxNameLength = Math.max(maxNameLength, font.width(entry.getStack().getHoverName().getString()));
            int widest = Math.max(entry.getCountTotal() * multiplier, entry.getCountAvailable());
            maxCountLength = Math.max(maxCountLength, font.width(String.valueOf(widest)) + 10);
        }
    }

    @Override
    public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected)
    {
        int multiplier = this.materialList.getMultiplier();
        int countTotal = this.entry.getCountTotal() * multiplier;
        int countMissing = multiplier == 1 ? this.entry.getCountMissing() : countTotal;
        int countAvailable = this.entry.getCountAvailable();
        ctx.fill(this.x, this.y, this.x + this.width, this.y + this.height, this.isMouseOver(mouseX, mouseY) ? 0xA0707070 : this.isOdd ? 0xA0101010 : 0xA0303030);
        int x = this.x + 4, ty = this.y + 7;
        ctx.item(this.entry.getStack(), x, this.y + 3);
        x += 20;
        ctx.text(this.textRenderer, this.entry.getStack().getHoverName().getString(), x, ty, 0xFFFFFFFF);
        x += maxNameLength + 10;
        ctx.text(this.textRenderer, String.valueOf(countTotal), x, ty, 0xFFFFFFFF);
        x += maxCountLength;
        ctx.text(this.textRenderer, String.valueOf(countMissing), x, ty, countMissing > countAvailable ? 0xFFFF5555 : 0xFF55FF55);
        x += maxCountLength;
        ctx.text(this.textRenderer, String.valueOf(countAvailable), x, ty, countAvailable >= countMissing ? 0xFF55FF55 : 0xFFFFAA00);
    }

    @Override
    public void postRenderHovered(GuiContext ctx, int mouseX, int mouseY, boolean selected)
    {
        int multiplier = this.materialList.getMultiplier();
        int total = this.entry.getCountTotal() * multiplier;
        int missing = multiplier == 1 ? this.entry.getCountMissing() : total;
        int available = this.entry.getCountAvailable();
        List<Component> lines = List.of(this.entry.getStack().getHoverName(), Component.literal("Total: " + total), Component.literal("Missing: " + missing), Component.literal("Available: " + available));
        ctx.getGuiGraphics().setTooltipForNextFrame(this.textRenderer, lines, Optional.empty(), mouseX, mouseY);
    }
}
