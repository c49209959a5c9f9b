// Stand-in for malilib's fi.dy.masa.malilib.gui.widgets.WidgetListBase (host stub; not masa's code).
package fi.dy.masa.malilib.gui.widgets;

import fi.dy.masa.malilib.gui.GuiScrollBar;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * A scrolling list: the entries come from getAllEntries, and one row widget is made for each
 * visible entry.
 */
public abstract class WidgetListBase<TYPE, WIDGET extends WidgetBase>
{
    protected final int posX;
    protected final int posY;
    protected int browserWidth;
    protected int browserHeight;
    protected int browserEntryHeight = 22;
    protected final List<TYPE> listContents = new ArrayList<>();
    protected final List<WIDGET> listWidgets = new ArrayList<>();
    protected final GuiScrollBar scrollBar = new GuiScrollBar();

    protected WidgetListBase(int x, int y, int width, int height)
    {
        this.posX = x;
        this.posY = y;
        this.browserWidth = width;
        this.browserHeight = height;
    }

    protected abstract Collection<TYPE> getAllEntries();

    protected abstract WIDGET createListEntryWidget(int x, int y, int listIndex, boolean isOdd, TYPE entry);

    /**
     * The order the entries are listed in; null keeps the order getAllEntries gives.
     */
    protected Comparator<TYPE> getComparator()
    {
        return null;
    }

    protected void onEntryClicked(TYPE entry, int mouseButton)
    {
    }

    public void setSize(int width, int height)
    {
        this.browserWidth = width;
        this.browserHeight = height;
    }

    public void initGui()
    {
        this.refreshEntries();
    }

    public void refreshEntries()
    {
        this.listContents.clear();
        this.listContents.addAll(this.getAllEntries());
        if (this.getComparator() != null) this.listContents.sort(this.getComparator());
        this.scrollBar.setMaxValue(this.listContents.size() - this.getMaxVisibleEntries());
        this.reCreateListEntryWidgets();
    }

    protected int getMaxVisibleEntries()
    {
        return Math.max(1, this.browserHeight / this.browserEntryHeight);
    }

    protected void reCreateListEntryWidgets()
    {
        this.listWidgets.clear();
        int start = this.scrollBar.getValue();
        for (int i = start; i < this.listContents.size() && i < start + this.getMaxVisibleEntries(); i++)
        {
            this.listWidgets.add(this.createListEntryWidget(this.posX, this.posY + (i - start) * this.browserEntryHeight, i, (i & 1) != 0, this.listContents.get(i)));
        }
    }

    public void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks)
    {
        this.scrollBar.render(ctx, mouseX, mouseY, partialTicks, this.posX + this.browserWidth - 8, this.posY, 8, this.browserHeight, this.listContents.size() * this.browserEntryHeight);
        WIDGET hovered = null;
        for (WIDGET widget : this.listWidgets)
        {
            widget.render(ctx, mouseX, mouseY, false);
            if (widget.isMouseOver(mouseX, mouseY)) hovered = widget;
        }
        if (hovered != null) hovered.postRenderHovered(ctx, mouseX, mouseY, false);
    }

    /**
     * Clicks on the scroll bar are not handled here, and nothing in this stub calls setIsDragging,
     * so the bar can't be dragged. malilib's list starts dragging when the scroll bar reports the
     * mouse over it.
     */
    public boolean onMouseClicked(int mouseX, int mouseY, int mouseButton)
    {
        for (int i = 0; i < this.listWidgets.size(); i++)
        {
            if (this.listWidgets.get(i).isMouseOver(mouseX, mouseY))
            {
                this.onEntryClicked(this.listContents.get(this.scrollBar.getValue() + i), mouseButton);
                return true;
            }
        }
        return false;
    }

    public boolean onMouseScrolled(int mouseX, int mouseY, double amount)
    {
        if (amount == 0 || mouseX < this.posX || mouseX >= this.posX + this.browserWidth || mouseY < this.posY || mouseY >= this.posY + this.browserHeight) return false;
        this.scrollBar.offsetValue(amount < 0 ? 1 : -1);
        this.reCreateListEntryWidgets();
        return true;
    }
}
