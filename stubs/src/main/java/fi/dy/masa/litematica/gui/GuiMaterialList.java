// Stand-in for Litematica's fi.dy.masa.litematica.gui.GuiMaterialList (host stub; not masa's code).
package fi.dy.masa.litematica.gui;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.gui.widgets.WidgetListMaterialList;
import fi.dy.masa.litematica.gui.widgets.WidgetMaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.gui.GuiListBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;

/**
 * The material list screen: a row of buttons at y 24 (refresh, hide available, clear ignored,
 * sort), the list browser at 10, 44, and the item counts at the bottom. Opening it makes its list
 * the active one.
 */
public class GuiMaterialList extends GuiListBase<MaterialListEntry, WidgetMaterialListEntry, WidgetListMaterialList>
{
    private final MaterialListBase materialList;

    public GuiMaterialList(MaterialListBase materialList)
    {
        super(10, 44);
        this.materialList = materialList;
        this.title = "Material List for: " + materialList.getName();
        DataManager.setMaterialList(materialList);
    }

    public MaterialListBase getMaterialList()
    {
        return this.materialList;
    }

    private String[] buttonLabels()
    {
        return new String[]{"Refresh", "Hide available: " + (this.materialList.getHideAvailable() ? "ON" : "OFF"), "Clear ignored",
                "Sort: " + this.materialList.getSortCriteria().name().toLowerCase() + (this.materialList.getSortInReverse() ? " ▴" : " ▾")};
    }

    /**
     * The width the top button row takes: each button is its label plus 10, with a 2 pixel gap.
     */
    protected int getElementTotalWidth()
    {
        int total = 0;
        for (String label : this.buttonLabels()) total += this.font.width(label) + 12;
        return total;
    }

    @Override
    protected int getBrowserWidth()
    {
        return this.width - 20;
    }

    @Override
    protected int getBrowserHeight()
    {
        return this.height - 80;
    }

    @Override
    protected WidgetListMaterialList createListWidget(int listX, int listY)
    {
        return new WidgetListMaterialList(listX, listY, this.getBrowserWidth(), this.getBrowserHeight(), this);
    }

    @Override
    public void initGui()
    {
        super.initGui();
        String[] labels = this.buttonLabels();
        int x = 12;
        for (int i = 0; i < labels.length; i++)
        {
            int index = i;
            ButtonGeneric button = new ButtonGeneric(x, 24, this.font.width(labels[i]) + 10, 20, labels[i]);
            this.addButton(button, (b, mouseButton) -> this.actionPerformed(index));
            x += button.getWidth() + 2;
        }
        // The multiplier is shown on the right when the button row leaves room for it.
        if (12 + this.getElementTotalWidth() <= this.width - 155) this.addLabel(this.width - 145, 30, 135, 10, 0xFFFFFFFF, "Multiplier: " + this.materialList.getMultiplier());
        this.createCounts();
    }

    private void actionPerformed(int index)
    {
        switch (index)
        {
            case 0 -> this.materialList.reCreateMaterialList();
            case 1 -> this.materialList.setHideAvailable(!this.materialList.getHideAvailable());
            case 2 -> this.materialList.clearIgnored();
            default -> this.materialList.setSortCriteria(MaterialListBase.SortCriteria.values()[(this.materialList.getSortCriteria().ordinal() + 1) % MaterialListBase.SortCriteria.values().length]);
        }
        this.initGui();
    }

    /**
     * The footer: total, missing and available item counts over the whole list.
     */
    protected void createCounts()
    {
        long total = 0, missing = 0, available = 0;
        for (MaterialListEntry entry : this.materialList.getMaterialsAll())
        {
            total += (long) entry.getCountTotal() * this.materialList.getMultiplier();
            missing += this.materialList.getCountNeeded(entry);
            available += entry.getCountAvailable();
        }
        this.addLabel(12, this.height - 22, this.width - 24, 10, 0xFFFFFFFF, "Total: " + total + "   Missing: " + missing + "   Available: " + available);
    }
}
