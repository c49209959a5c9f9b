/*
 * Compares the container contents stored inside two item stacks slot by slot, descending into
 * nested containers, and renders the differences as tooltip lines. compare starts walk, which
 * collects Difference entries labelled with slot paths. Result.tooltip shows a summary alone when
 * collapsed, and eight differences per page when expanded.
 */
package dev.braralix.litematicainventories;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public final class NestedContents
{
    public record Result(List<Difference> differences)
    {
        public Result
        {
            // Copied into an unmodifiable list, so later changes to the caller's list do not
            // affect the result.
            differences = List.copyOf(differences);
        }

        public List<Component> tooltip(boolean expanded)
        {
            return tooltip(expanded, 0);
        }

        public List<Component> tooltip(boolean expanded, int page)
        {
            // No differences produce no tooltip lines at all.
            if (differences.isEmpty()) return List.of();

            var lines = new ArrayList<Component>();
            lines.add(Component.translatable("storages.nested.summary", differences.size()));

            // The collapsed form is the summary count plus a hint line.
            if (!expanded)
            {
                lines.add(Component.translatable("storages.nested.shift"));
                return lines;
            }

            // Rounds up: 17 differences give 3 pages. A requested page 5 clamps to index 2,
            // showing entries 16 to 16. pageCount is at least 1 here because the list is not
            // empty.
            int pageCount = (differences.size() + 7) / 8;

            int safePage = Math.clamp(page, 0, pageCount - 1);
            int start = safePage * 8;
            int end = Math.min(start + 8, differences.size());

            for (int n = start; n < end; n++)
            {
                Difference difference = differences.get(n);

                // An empty side is shown as a dash.
                String expected = difference.expected().isEmpty() ? "—" : difference.expected().getHoverName().getString() + " ×" + difference.expected().getCount();
                String actual = difference.actual().isEmpty() ? "—" : difference.actual().getHoverName().getString() + " ×" + difference.actual().getCount();
                // Same name and count on both sides means the stacks differ only in components, so
                // a separate message key is used.
                boolean components = !difference.expected().isEmpty() && !difference.actual().isEmpty()
                    && difference.expected().getCount() == difference.actual().getCount()
                    && difference.expected().getHoverName().getString().equals(difference.actual().getHoverName().getString());

                lines.add(Component.translatable(components ? "storages.nested.components" : "storages.nested.slot", difference.slot(), expected, actual));
            }

            // The page indicator appears only when there is more than one page.
            if (differences.size() > 8)
                lines.add(Component.translatable("storages.nested.page", safePage + 1, pageCount));

            return lines;
        }
    }

    public record Difference(String slot, ItemStack expected, ItemStack actual)
    {
    }

    public static Result compare(ItemStack expected, ItemStack actual)
    {
        var result = new ArrayList<Difference>();

        // Different items yield no differences. An empty actual stack still compares expected's
        // contents against nothing.
        if (!actual.isEmpty() && expected.getItem() != actual.getItem()) return new Result(result);

        walk(expected, actual, "", 0, result);
        return new Result(result);
    }

    private static void walk(ItemStack expected, ItemStack actual, String path, int depth, List<Difference> result)
    {
        ItemContainerContents expectedContents = expected.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        ItemContainerContents actualContents = actual.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);

        var expectedItems = expectedContents.itemCopies().toList();
        var actualItems = actualContents.itemCopies().toList();
        // Each level examines at most 256 slots, and the loop also stops once 256 differences have
        // been collected in total.
        int slots = Math.min(256, Math.max(expectedItems.size(), actualItems.size()));

        for (int n = 0; n < slots && result.size() < 256; n++)
        {
            ItemStack want = n < expectedItems.size() ? expectedItems.get(n) : ItemStack.EMPTY;
            ItemStack have = n < actualItems.size() ? actualItems.get(n) : ItemStack.EMPTY;
            if (ItemStack.matches(want, have)) continue;

            // Labels are 1-based, and nested labels join with " › ". Slot 5 inside slot 3 reads "3
            // › 5".
            String slot = path + (n + 1);

            // Same item and count but different contents: descend into the nested container.
            if (depth < 3 && !want.isEmpty() && !have.isEmpty() && want.getItem() == have.getItem()
                && want.getCount() == have.getCount()
                && !want.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).equals(have.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)))
                walk(want, have, slot + " › ", depth + 1, result);
            else
                result.add(new Difference(slot, want.copy(), have.copy()));
        }
    }

    private NestedContents()
    {
    }
}
