package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.AppDatabase;
import com.belrorex.app.simpla.model.room.entity.SettingsEntry;
import com.belrorex.app.simpla.model.room.entity.TaggedEntry;
import com.belrorex.app.simpla.model.room.entity2.Category;
import com.belrorex.app.simpla.model.room.entity2.FeatureFlags;

import java.util.List;

public abstract class ContentDao extends BaseDao<SettingsEntry> {

    public abstract String getTitle(int index);

    public abstract String getSubtitle(int index);

    public abstract List<Category> findByKey(String key);

    public abstract FeatureFlags getFlags(int index);

    /**
     * Stores the settings entries and their tagged entries through the database's DAOs.
     */
    public void saveAll(AppDatabase db, List<SettingsEntry> chapterModels, List<TaggedEntry> itemModels) {
        // This method opens no transaction of its own. The two batches are only atomic together if
        // the caller wraps the call in one.
        db.getChapterDao().upsert(chapterModels);
        db.getCacheDao().upsert(itemModels);
    }

}
