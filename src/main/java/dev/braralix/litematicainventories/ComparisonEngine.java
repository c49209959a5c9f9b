/*
 * Compares expected against actual item amounts, either slot by slot through strict or summed per
 * key through aggregate. aggregate totals each side with counts and then reports shortfall and
 * surplus for every key seen on either side, keeping first-seen order.
 */
package dev.braralix.litematicainventories;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ComparisonEngine
{
    public record Amount<K>(K key, long count)
    {
    }

    public record Totals(long expected, long actual, long missing, long extra)
    {
    }

    public enum Status
    {
        MATCH, MISSING, EXTRA, WRONG, UNDER, OVER, UNKNOWN
    }

    public static <K> Status strict(Amount<K> e, Amount<K> a)
    {
        // A null side means unknown. The empty checks run before the key check, so the key of an
        // empty slot never matters.
        if (e == null || a == null) return Status.UNKNOWN;
        if (e.count == 0 && a.count == 0) return Status.MATCH;
        if (e.count == 0) return Status.EXTRA;
        if (a.count == 0) return Status.MISSING;
        if (!Objects.equals(e.key, a.key)) return Status.WRONG;
        return e.count == a.count ? Status.MATCH : e.count > a.count ? Status.UNDER : Status.OVER;
    }

    public static <K> Map<K, Long> counts(List<Amount<K>> slots)
    {
        Map<K, Long> result = new LinkedHashMap<>();

        // Null slots and slots with a count of zero or less are skipped; addExact throws instead
        // of wrapping when a sum overflows.
        for (Amount<K> s : slots) if (s != null && s.count > 0) result.merge(s.key, s.count, Math::addExact);

        return result;
    }

    public static <K> Map<K, Totals> aggregate(List<Amount<K>> expected, List<Amount<K>> actual)
    {
        Map<K, Long> e = counts(expected), a = counts(actual);
        Set<K> keys = new LinkedHashSet<>(e.keySet());
        keys.addAll(a.keySet());
        Map<K, Totals> result = new LinkedHashMap<>();

        for (K k : keys)
        {
            long ec = e.getOrDefault(k, 0L), ac = a.getOrDefault(k, 0L);
            // Expected 10 and actual 4 give missing 6 and extra 0; the reverse gives missing 0 and
            // extra 6.
            result.put(k, new Totals(ec, ac, Math.max(0, ec - ac), Math.max(0, ac - ec)));
        }

        return result;
    }
}
