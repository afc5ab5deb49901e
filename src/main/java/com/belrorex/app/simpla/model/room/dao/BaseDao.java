/*
 * Generic upsert: subclasses supply batch insert and batch update, and upsert combines them into
 * one pass over the items.
 */
package com.belrorex.app.simpla.model.room.dao;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {

    public abstract List<Long> insertAndGetIds(List<T> items);

    public abstract void update(List<T> items);

    /**
     * Inserts the items and updates those whose insert returned -1.
     */
    public void upsert(List<T> items) {
        List<Long> insertResult = insertAndGetIds(items);

        List<T> updateList = new ArrayList<>();

        // Ids are paired with items by index, so insertAndGetIds must return them in input order;
        // ids [5, -1, 7] send only the second item to update.
        for (int i = 0; i < insertResult.size(); i++) {
            // The Long is unboxed here, so the test compares values, not references.
            if (insertResult.get(i) == -1) {
                updateList.add(items.get(i));
            }
        }

        if (!updateList.isEmpty()) {
            update(updateList);
        }
    }
}
