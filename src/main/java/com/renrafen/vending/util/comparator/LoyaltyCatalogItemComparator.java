/*
 * Comparator that sorts loyalty catalog items by their numeric point threshold, parsed from a
 * string. An item whose threshold cannot be parsed gets Long.MAX_VALUE and sorts last; two such
 * items compare equal.
 */
package com.renrafen.vending.util.comparator;

import com.renrafen.vending.model.dto.LoyaltyCatalogItem;

import java.util.Comparator;

/**
 * Orders loyalty catalog items by the points needed to unlock them, fewest first; items whose
 * threshold is missing or not a number come last.
 */
public class LoyaltyCatalogItemComparator implements Comparator<LoyaltyCatalogItem> {

    @Override
    public int compare(LoyaltyCatalogItem first, LoyaltyCatalogItem second) {
        return Long.compare(threshold(first), threshold(second));
    }

    private static long threshold(LoyaltyCatalogItem item) {
        try {
            // trim lets " 500 " parse as 500. Text such as "abc" throws NumberFormatException, and
            // a null threshold throws NullPointerException.
            return Long.parseLong(item.getLoyaltyCatalogItemPointThreshold().trim());
        } catch (NullPointerException | NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
