/*
 * Declares SettingsEntry lookups by index and a country list by key. saveAll writes a batch of
 * settings entries together with their tagged entries through the given database.
 */
package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.AppDatabase;
import com.belrorex.app.simpla.model.room.entity.SettingsEntry;
import com.belrorex.app.simpla.model.room.entity.TaggedEntry;
import com.belrorex.app.simpla.model.room.entity2.Category;
import com.belrorex.app.simpla.model.room.entity2.FeatureFlags;

import java.util.List;

public abstract class ContentDao extends BaseDao<SettingsEntry> {

    public abstract String getDialingCode(int index);

    public abstract String getCurrency(int index);

    public abstract List<Category> findCountries(String key);

    public abstract FeatureFlags getCurrencyFlags(int index);

    /**
     * Stores the settings entries and their tagged entries through the database's DAOs.
     */
    public void saveAll(AppDatabase db, List<SettingsEntry> chapterModels, List<TaggedEntry> itemModels) {
        // Settings entries are written before tagged entries. If the first upsert throws, the
        // second never runs.
        db.getCountryDao().upsert(chapterModels);
        db.getCountryNameDao().upsert(itemModels);
    }

}
