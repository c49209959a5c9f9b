// Stand-in for malilib's fi.dy.masa.malilib.gui.button.IButtonActionListener (host stub; not masa's code).
package fi.dy.masa.malilib.gui.button;

public interface IButtonActionListener
{
    void actionPerformedWithButton(ButtonBase button, int mouseButton);
}
