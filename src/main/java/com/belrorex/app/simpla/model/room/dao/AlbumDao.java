/*
 * Declares the lookup for StatusEntry rows and adds saveAll, which writes parents and children
 * through two DAOs of the same database.
 */
package com.belrorex.app.simpla.model.room.dao;

import com.belrorex.app.simpla.model.room.AppDatabase;
import com.belrorex.app.simpla.model.room.entity.RecordEntity;
import com.belrorex.app.simpla.model.room.entity.StatusEntry;
import com.belrorex.app.simpla.model.room.entity2.Item;

import java.util.List;

/**
 * StatusEntry rows, read back together with their RecordEntity texts.
 */
public abstract class AlbumDao extends BaseDao<StatusEntry> {

    public abstract List<Item> findSubcategories(int key, String code);

    /**
     * Stores the status entries, then their records, through the database's DAOs. Parents go
     * first because every record's id must exist as a status entry.
     */
    public void saveAll(AppDatabase db, List<StatusEntry> parents, List<RecordEntity> children) {
        // saveAll opens no transaction itself: unless the caller holds one, a failing second
        // upsert leaves the first one's rows stored.
        db.getCategoryDao().upsert(parents);
        db.getCategoryNameDao().upsert(children);
    }

}
