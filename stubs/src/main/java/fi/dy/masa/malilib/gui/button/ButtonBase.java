// Stand-in for malilib's fi.dy.masa.malilib.gui.button.ButtonBase (host stub; not masa's code).
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.gui.widgets.WidgetBase;

import java.util.List;

public abstract class ButtonBase extends WidgetBase
{
    protected String displayString;
    protected boolean enabled = true;
    protected boolean hovered;
    private List<String> hoverStrings = List.of();
    private IButtonActionListener actionListener;

    protected ButtonBase(int x, int y, int width, int height, String text)
    {
        super(x, y, width, height);
        this.displayString = text;
    }

    public void setActionListener(IButtonActionListener listener)
    {
        this.actionListener = listener;
    }

    public void setDisplayString(String text)
    {
        this.displayString = text;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public List<String> getHoverStrings()
    {
        return this.hoverStrings;
    }

    public void setHoverStrings(String... lines)
    {
        this.hoverStrings = List.of(lines);
    }

    /**
     * A click inside an enabled button runs its listener.
     */
    public boolean onMouseClicked(int mouseX, int mouseY, int mouseButton)
    {
        if (!this.enabled || !this.isMouseOver(mouseX, mouseY)) return false;
        if (this.actionListener != null) this.actionListener.actionPerformedWithButton(this, mouseButton);
        return true;
    }
}
