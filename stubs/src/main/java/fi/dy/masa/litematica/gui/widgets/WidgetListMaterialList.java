// Stand-in for Litematica's fi.dy.masa.litematica.gui.widgets.WidgetListMaterialList (host stub; not masa's code).
package fi.dy.masa.litematica.gui.widgets;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListSorter;
import fi.dy.masa.malilib.gui.widgets.WidgetListBase;

import java.util.Collection;
import java.util.Comparator;

/**
 * The material list browser, in the list's sort order. A click on a row ignores that entry.
 */
public class WidgetListMaterialList extends WidgetListBase<MaterialListEntry, WidgetMaterialListEntry>
{
    private final GuiMaterialList gui;

    public WidgetListMaterialList(int x, int y, int width, int height, GuiMaterialList gui)
    {
        super(x, y, width, height);
        this.gui = gui;
    }

    @Override
    protected Collection<MaterialListEntry> getAllEntries()
    {
        return this.gui.getMaterialList().getMaterialsFiltered(true);
    }

    @Override
    protected Comparator<MaterialListEntry> getComparator()
    {
        return new MaterialListSorter(this.gui.getMaterialList());
    }

    @Override
    public void refreshEntries()
    {
        super.refreshEntries();
        WidgetMaterialListEntry.setMaxNameLength(this.listContents, this.gui.getMaterialList().getMultiplier());
    }

    @Override
    protected WidgetMaterialListEntry createListEntryWidget(int x, int y, int listIndex, boolean isOdd, MaterialListEntry entry)
    {
        return new WidgetMaterialListEntry(x, y, this.browserWidth - 10, this.browserEntryHeight, isOdd, this.gui.getMaterialList(), entry);
    }

    @Override
    protected void onEntryClicked(MaterialListEntry entry, int mouseButton)
    {
        this.gui.getMaterialList().ignoreEntry(entry);
        this.refreshEntries();
    }
}
