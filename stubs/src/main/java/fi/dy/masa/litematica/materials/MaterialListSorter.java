// Stand-in for Litematica's fi.dy.masa.litematica.materials.MaterialListSorter (host stub; not masa's code).
package fi.dy.masa.litematica.materials;

import java.util.Comparator;

/**
 * Orders entries by the list's sort criteria: counts largest first, names alphabetically, ties
 * by name; the list's reverse flag flips the order.
 */
public class MaterialListSorter implements Comparator<MaterialListEntry>
{
    private final MaterialListBase materialList;

    public MaterialListSorter(MaterialListBase materialList)
    {
        this.materialList = materialList;
    }

    @Override
    public int compare(MaterialListEntry a, MaterialListEntry b)
    {
        int result = switch (this.materialList.getSortCriteria())
        {
            case COUNT_TOTAL -> Integer.compare(b.getCountTotal(), a.getCountTotal());
            case COUNT_MISSING -> Integer.compare(b.getCountMissing(), a.getCountMissing());
            case COUNT_AVAILABLE -> Integer.compare(b.getCountAvailable(), a.getCountAvailable());
            default -> 0;
        };
        if (result == 0) result = a.getStack().getHoverName().getString().compareTo(b.getStack().getHoverName().getString());
        return this.materialList.getSortInReverse() ? -result : result;
    }
}
