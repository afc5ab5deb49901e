/*
 * Reorders a list of listings owned by the caller by one numeric field. Each public method picks
 * one of four static comparators and a direction. For descending order, sort wraps the comparator
 * with Collections.reverseOrder.
 */
package com.belrorex.app.simpla.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.listing.Listing;

/**
 * Sorts the given list in place; the caller refreshes its adapter afterwards. The plain names
 * sort descending. The area is set for real estate only.
 */
public class ItemSorter {
    private final List<Listing> items;

    public ItemSorter(List<Listing> items) {
        this.items = items;
    }

    public void sortByArea() {
        sort(AREA, true);
    }

    public void sortByAreaAscending() {
        sort(AREA, false);
    }

    public void sortByPrice() {
        sort(PRICE, true);
    }

    public void sortByPriceAscending() {
        sort(PRICE, false);
    }

    /**
     * Only a descending order is offered for the favorite count.
     */
    public void sortByFavoriteCount() {
        sort(LIKES, true);
    }

    public void sortByPostedAt() {
        sort(POSTED, true);
    }

    public void sortByPostedAtAscending() {
        sort(POSTED, false);
    }

    private void sort(Comparator<Listing> comparator, boolean descending) {
        // Collections.sort is stable, so listings with equal values keep their previous relative
        // order. Example: prices 5, 2, 9 become 9, 5, 2 with sortByPrice and 2, 5, 9 with the
        // ascending variant.
        Collections.sort(items, descending ? Collections.reverseOrder(comparator) : comparator);
    }

    private static final Comparator<Listing> AREA = new Comparator<Listing>() {
        @Override
        public int compare(Listing a, Listing b) {
            // Double.compare orders NaN above every number and -0.0 below 0.0, unlike the <
            // operator.
            return Double.compare(a.getArea(), b.getArea());
        }
    };

    private static final Comparator<Listing> PRICE = new Comparator<Listing>() {
        @Override
        public int compare(Listing a, Listing b) {
            return Double.compare(a.getPrice(), b.getPrice());
        }
    };

    private static final Comparator<Listing> LIKES = new Comparator<Listing>() {
        @Override
        public int compare(Listing a, Listing b) {
            return Integer.compare(a.getFavoriteCount(), b.getFavoriteCount());
        }
    };

    private static final Comparator<Listing> POSTED = new Comparator<Listing>() {
        @Override
        public int compare(Listing a, Listing b) {
            return Long.compare(a.getPostedAt(), b.getPostedAt());
        }
    };
}
