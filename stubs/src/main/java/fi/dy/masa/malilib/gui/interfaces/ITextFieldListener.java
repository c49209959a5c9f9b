// Stand-in for malilib's fi.dy.masa.malilib.gui.interfaces.ITextFieldListener (host stub; not masa's code).
package fi.dy.masa.malilib.gui.interfaces;

import fi.dy.masa.malilib.gui.GuiTextFieldGeneric;

public interface ITextFieldListener<T extends GuiTextFieldGeneric>
{
    /**
     * Called after each edit. Returning false refuses the text: the field is marked invalid.
     */
    boolean onTextChange(T textField);
}
