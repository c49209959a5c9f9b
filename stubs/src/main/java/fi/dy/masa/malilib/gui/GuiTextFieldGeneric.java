// Stand-in for malilib's fi.dy.masa.malilib.gui.GuiTextFieldGeneric (host stub; not masa's code).
package fi.dy.masa.malilib.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * The game's edit box with malilib's wrapper names.
 */
public class GuiTextFieldGeneric extends EditBox
{
    public GuiTextFieldGeneric(int x, int y, int width, int height, Font font)
    {
        super(font, x, y, width, height, Component.empty());
        this.setMaxLength(256);
    }

    public String getValueWrapper()
    {
        return this.getValue();
    }

    public void setValueWrapper(String text)
    {
        this.setValue(text);
    }

    public void setMaxLengthWrapper(int length)
    {
        this.setMaxLength(length);
    }

    public void setFocusedWrapper(boolean focused)
    {
        this.setFocused(focused);
    }
}
