package com.belrorex.app.simpla.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.listing.Listing;

/**
 * Sorts the given list in place; the caller refreshes its adapter afterwards. The plain names
 * sort descending. T is the area (real estate only), V the price, H the like count and F the
 * posting time.
 */
public class ItemSorter {
    private final List<Listing> items;

    public ItemSorter(List<Listing> items) {
        this.items = items;
    }

    public void sortByT() {
        sort(AREA, true);
    }

    public void sortByTAscending() {
        sort(AREA, false);
    }

    public void sortByV() {
        sort(PRICE, true);
    }

    public void sortByVAscending() {
        sort(PRICE, false);
    }

    public void sortByH() {
        sort(LIKES, true);
    }

    public void sortByF() {
        sort(POSTED, true);
    }

    public void sortByFAscending() {
        sort(POSTED, false);
    }

    private void sort(Comparator<Listing> comparator, boolean descending) {
        Collections.sort(items, descending ? Collections.reverseOrder(comparator) : comparator);
    }

    private static final Comparator<Listing> AREA = new Comparator<Listing>() {
        @Override
        public int compare(Listing a, Listing b) {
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
