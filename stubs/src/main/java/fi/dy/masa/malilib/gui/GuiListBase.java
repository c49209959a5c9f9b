// Stand-in for malilib's fi.dy.masa.malilib.gui.GuiListBase (host stub; not masa's code).
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.gui.widgets.WidgetListBase;
import fi.dy.masa.malilib.render.GuiContext;

import net.minecraft.client.input.MouseButtonEvent;

/**
 * A screen holding one scrolling list widget at a settable position.
 */
public abstract class GuiListBase<TYPE, WIDGET extends WidgetBase, WIDGETLIST extends WidgetListBase<TYPE, WIDGET>> extends GuiBase
{
    private int listX;
    private int listY;
    private WIDGETLIST listWidget;

    protected GuiListBase(int listX, int listY)
    {
        this.listX = listX;
        this.listY = listY;
    }

    protected abstract WIDGETLIST createListWidget(int listX, int listY);

    protected abstract int getBrowserWidth();

    protected abstract int getBrowserHeight();

    protected WIDGETLIST getListWidget()
    {
        return this.listWidget;
    }

    protected void setListPosition(int listX, int listY)
    {
        this.listX = listX;
        this.listY = listY;
    }

    protected void reCreateListWidget()
    {
        this.listWidget = this.createListWidget(this.listX, this.listY);
    }

    /**
     * Keeps the list widget (and its scroll position) across rebuilds, resized to the screen.
     */
    @Override
    public void initGui()
    {
        super.initGui();
        if (this.listWidget == null) this.reCreateListWidget();
        this.listWidget.setSize(this.getBrowserWidth(), this.getBrowserHeight());
        this.listWidget.initGui();
    }

    @Override
    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks)
    {
        if (this.listWidget != null) this.listWidget.drawContents(ctx, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        return super.onMouseClicked(event, doubleClick) || this.listWidget != null && this.listWidget.onMouseClicked((int) event.x(), (int) event.y(), event.button());
    }

    @Override
    public boolean onMouseScrolled(double mouseX, double mouseY, double horizontal, double vertical)
    {
        return this.listWidget != null && this.listWidget.onMouseScrolled((int) mouseX, (int) mouseY, vertical) || super.onMouseScrolled(mouseX, mouseY, horizontal, vertical);
    }
}
