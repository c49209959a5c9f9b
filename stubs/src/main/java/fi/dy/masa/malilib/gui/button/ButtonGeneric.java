// Stand-in for malilib's fi.dy.masa.malilib.gui.button.ButtonGeneric (host stub; not masa's code).
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.render.GuiContext;

public class ButtonGeneric extends ButtonBase
{
    public ButtonGeneric(int x, int y, int width, int height, String text, String... hoverStrings)
    {
        super(x, y, width, height, text);
        if (hoverStrings.length > 0) this.setHoverStrings(hoverStrings);
    }

    /**
     * A framed box with the label centred; grey when disabled, lighter when hovered.
     */
    @Override
    public void render(GuiContext ctx, int mouseX, int mouseY, boolean selected)
    {
        // malilib's own ButtonGeneric draws the game's textured button background; this stub fills
        // flat rectangles instead, so hover and disabled states show only through these colours.
        this.hovered = this.isMouseOver(mouseX, mouseY);
        ctx.fill(this.x, this.y, this.x + this.width, this.y + this.height, this.enabled ? (this.hovered ? 0xFFA0A0A0 : 0xFF6F6F6F) : 0xFF303030);
        ctx.fill(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + this.height - 1, this.enabled ? 0xFF3C3C3C : 0xFF202020);
        int color = !this.enabled ? 0xFFA0A0A0 : this.hovered ? 0xFFFFFFA0 : 0xFFE0E0E0;
        ctx.text(this.textRenderer, this.displayString, this.x + (this.width - this.textRenderer.width(this.displayString)) / 2, this.y + (this.height - 8) / 2, color);
    }
}
