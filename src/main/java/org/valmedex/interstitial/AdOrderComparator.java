/*
 * Ranks ads by indexOf in the given list. An ad missing from the list gets -1 and so sorts first,
 * and membership is decided by equals.
 */
package org.valmedex.interstitial;

import java.util.Comparator;
import java.util.List;

/**
 * Orders ads by their position in the given list.
 */
public final class AdOrderComparator implements Comparator<AdInfo> {
    private final List<AdInfo> ordering;

    public AdOrderComparator(List<AdInfo> ordering) {
        this.ordering = ordering;
    }

    @Override
    public int compare(AdInfo a, AdInfo b) {
        return Integer.compare(ordering.indexOf(a), ordering.indexOf(b));
    }
}
