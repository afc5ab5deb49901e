/*
 * Stores RecordEntity rows in the bvmjr table through Room adapters built once in the constructor,
 * and looks up a single value by id and key. Insert and update each run inside their own
 * transaction, and upsert nests them under one outer transaction so a failure in either undoes
 * both. Rows are identified by the pair of id and key, both for updates and for the lookup.
 */
package com.belrorex.app.simpla.model.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belrorex.app.simpla.model.room.entity.RecordEntity;

import java.util.List;

public final class RecordDao extends ValueDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<RecordEntity> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<RecordEntity> updateAdapter;

    public RecordDao(RoomDatabase database) {
        this.database = database;
        // Bind positions follow the INSERT column list: 1 id, 2 value, 3 key. OR REPLACE swaps out
        // any row that collides on a uniqueness constraint.
        insertionAdapter = new EntityInsertionAdapter<RecordEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `bvmjr` (`wqpce`,`rgifg`,`vrqyz`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecordEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getValue() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getValue());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getKey());
                }
            }
        };
        // Delete adapter is created but not kept
        new EntityDeletionOrUpdateAdapter<RecordEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `bvmjr` WHERE `wqpce` = ? AND `vrqyz` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecordEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getKey());
                }
            }
        };
        // The SET takes positions 1 to 3 and the WHERE takes 4 to 5, both filled from the same
        // entity. A row is therefore found only by its current id and key, and a null key matches
        // none.
        updateAdapter = new EntityDeletionOrUpdateAdapter<RecordEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `bvmjr` SET `wqpce` = ?,`rgifg` = ?,`vrqyz` = ? WHERE `wqpce` = ? AND `vrqyz` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecordEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getValue() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getValue());
                }
                if (entity.getKey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getKey());
                }
                statement.bindLong(4, entity.getId());
                if (entity.getKey() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getKey());
                }
            }
        };
    }

    @Override
    public void upsert(List<RecordEntity> items) {
        // The outer transaction lets insertAndGetIds and update, which begin their own, commit
        // together; an exception skips setTransactionSuccessful and rolls back both.
        database.beginTransaction();
        try {
            super.upsert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndGetIds(List<RecordEntity> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            // Ids come back one per entity in input order, and a -1 among them sends that entity
            // to update.
            ids = insertionAdapter.insertAndReturnIdsList(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public void update(List<RecordEntity> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Executes the UPDATE per entity. Entities without a matching row are passed over, and
            // the returned count is unused.
            updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the value stored for the given id and group, or null if there is none.
     */
    @Override
    public String findCategoryName(int id, String group) {
        // group is bound against the vrqyz key column. LIMIT 1 keeps the read to the first match
        // if several rows share the pair.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT rgifg FROM bvmjr WHERE wqpce = ? AND vrqyz = ? LIMIT 1", 2);
        query.bindLong(1, id);
        if (group == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, group);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Index 0 is safe because only one column is selected. A stored NULL value also yields
            // null, so callers cannot tell it apart from a missing row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Cursor close and query release run even when reading throws, returning the pooled
            // query for reuse.
            cursor.close();
            query.release();
        }
    }

}
