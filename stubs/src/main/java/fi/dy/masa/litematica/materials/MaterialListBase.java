// Stand-in for Litematica's fi.dy.masa.litematica.materials.MaterialListBase (host stub; not masa's code).
package fi.dy.masa.litematica.materials;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The items a schematic needs. The entries come from the subclass; the list keeps an ignored
 * set, a multiplier, the hide-available flag and the sort criteria, and derives the filtered
 * (browser) and missing-only (HUD) views from them.
 */
public abstract class MaterialListBase
{
    public enum SortCriteria { NAME, COUNT_TOTAL, COUNT_MISSING, COUNT_AVAILABLE }

    private final Set<MaterialListEntry> ignored = new HashSet<>();
    private final MaterialListHudRenderer hudRenderer = new MaterialListHudRenderer(this);
    private List<MaterialListEntry> materialListAll = List.of();
    private List<MaterialListEntry> materialListPreFiltered = List.of();
    private List<MaterialListEntry> materialListMissingOnly = List.of();
    private SortCriteria sortCriteria = SortCriteria.COUNT_TOTAL;
    private boolean reverse;
    private boolean hideAvailable;
    private int multiplier = 1;

    public abstract String getName();

    /**
     * Counts the blocks of the schematic or placement into entries.
     */
    protected abstract List<MaterialListEntry> createMaterialListEntries();

    public void reCreateMaterialList()
    {
        this.setMaterialListEntries(this.createMaterialListEntries());
    }

    public void setMaterialListEntries(List<MaterialListEntry> entries)
    {
        this.materialListAll = List.copyOf(entries);
        this.ignored.retainAll(this.materialListAll);
        MaterialListUtils.updateAvailableCounts(this.materialListAll);
        this.refreshPreFilteredList();
    }

    public List<MaterialListEntry> getMaterialsAll()
    {
        return this.materialListAll;
    }

    /**
     * The browser's rows; refresh first re-reads the available counts.
     */
    public List<MaterialListEntry> getMaterialsFiltered(boolean refresh)
    {
        if (refresh)
        {
            MaterialListUtils.updateAvailableCounts(this.materialListAll);
            this.refreshPreFilteredList();
        }
        return this.materialListPreFiltered;
    }

    /**
     * The HUD's rows: entries still short of what is needed; refresh first re-reads the
     * available counts.
     */
    public List<MaterialListEntry> getMaterialsMissingOnly(boolean refresh)
    {
        if (refresh)
        {
            MaterialListUtils.updateAvailableCounts(this.materialListAll);
            this.refreshPreFilteredList();
        }
        return this.materialListMissingOnly;
    }

    /**
     * What an entry needs: its missing count, or its total times the multiplier when that is
     * above 1.
     */
    public int getCountNeeded(MaterialListEntry entry)
    {
        return this.multiplier == 1 ? entry.getCountMissing() : entry.getCountTotal() * this.multiplier;
    }

    public void refreshPreFilteredList()
    {
        List<MaterialListEntry> filtered = new ArrayList<>();
        List<MaterialListEntry> missing = new ArrayList<>();
        for (MaterialListEntry entry : this.materialListAll)
        {
            if (this.ignored.contains(entry)) continue;
            boolean short_ = this.getCountNeeded(entry) > entry.getCountAvailable();
            if (!this.hideAvailable || short_) filtered.add(entry);
            if (short_) missing.add(entry);
        }
        MaterialListSorter sorter = new MaterialListSorter(this);
        filtered.sort(sorter);
        missing.sort(sorter);
        this.materialListPreFiltered = List.copyOf(filtered);
        this.materialListMissingOnly = List.copyOf(missing);
    }

    public void ignoreEntry(MaterialListEntry entry)
    {
        this.ignored.add(entry);
        this.refreshPreFilteredList();
    }

    public void clearIgnored()
    {
        this.ignored.clear();
        this.refreshPreFilteredList();
    }

    public int getMultiplier()
    {
        return this.multiplier;
    }

    public void setMultiplier(int multiplier)
    {
        this.multiplier = Math.max(1, multiplier);
        this.refreshPreFilteredList();
    }

    public boolean getHideAvailable()
    {
        return this.hideAvailable;
    }

    public void setHideAvailable(boolean hideAvailable)
    {
        this.hideAvailable = hideAvailable;
        this.refreshPreFilteredList();
    }

    public SortCriteria getSortCriteria()
    {
        return this.sortCriteria;
    }

    public boolean getSortInReverse()
    {
        return this.reverse;
    }

    /**
     * Choosing the current criteria again flips the order; another criteria starts unreversed.
     */
    public void setSortCriteria(SortCriteria criteria)
    {
        this.reverse = criteria == this.sortCriteria && !this.reverse;
        this.sortCriteria = criteria;
        this.refreshPreFilteredList();
    }

    public MaterialListHudRenderer getHudRenderer()
    {
        return this.hudRenderer;
    }

    /**
     * Restores the settings saved with the list: multiplier, hide_available, sort_criteria and
     * sort_reverse.
     */
    public void fromJson(JsonObject obj)
    {
        if (obj.has("multiplier")) this.multiplier = Math.max(1, obj.get("multiplier").getAsInt());
        if (obj.has("hide_available")) this.hideAvailable = obj.get("hide_available").getAsBoolean();
        if (obj.has("sort_criteria")) this.sortCriteria = SortCriteria.valueOf(obj.get("sort_criteria").getAsString());
        if (obj.has("sort_reverse")) this.reverse = obj.get("sort_reverse").getAsBoolean();
        this.refreshPreFilteredList();
    }
}
