/*
 * Implements MemberDao by hand for NamedEntry rows. Insert and update adapters bind the entry's
 * three fields, and each batch write runs in one transaction. findSizes filters by name and maps
 * each match to a Tag. Rows are identified by id and name together, so an update for an entry
 * whose name has changed finds no row.
 */
package com.belrorex.app.simpla.model.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belrorex.app.simpla.model.room.entity.NamedEntry;
import com.belrorex.app.simpla.model.room.entity2.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Room access for NamedEntry rows in `pbspc`: `sjlpq` id, `dpeml` name, `hjmwo` description.
 */
public final class MemberDaoImpl extends MemberDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<NamedEntry> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<NamedEntry> updateAdapter;

    public MemberDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<NamedEntry>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a clash on a unique constraint replaces the old row instead of
                // failing.
                return "INSERT OR REPLACE INTO `pbspc` (`sjlpq`,`dpeml`,`hjmwo`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NamedEntry entry) {
                statement.bindLong(1, entry.getId());
                if (entry.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.getName());
                }
                if (entry.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.getDescription());
                }
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<NamedEntry>(database) {
            @Override
            public String createQuery() {
                // The WHERE uses the entry's own id and name, so only `hjmwo` can actually change.
                return "UPDATE OR ABORT `pbspc` SET `sjlpq` = ?,`dpeml` = ?,`hjmwo` = ? WHERE `sjlpq` = ? AND `dpeml` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NamedEntry entry) {
                statement.bindLong(1, entry.getId());
                if (entry.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.getName());
                }
                if (entry.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.getDescription());
                }
                // Parameters 4 and 5 repeat id and name for the WHERE. A null name binds `dpeml` =
                // NULL, so that entry matches no row.
                statement.bindLong(4, entry.getId());
                if (entry.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entry.getName());
                }
            }
        };
    }

    @Override
    public void upsert(List<NamedEntry> items) {
        database.beginTransaction();
        try {
            // An exception escaping super.upsert rolls back the whole list, because
            // setTransactionSuccessful is never reached.
            super.upsert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndGetIds(List<NamedEntry> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            // Returns one row id per entry, in list order.
            ids = insertionAdapter.insertAndReturnIdsList(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public void update(List<NamedEntry> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Entries that match no row change nothing, and the count of changed rows is not
            // returned.
            updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns id and description of every row stored under the given name.
     */
    @Override
    public List<Tag> findSizes(String key) {
        // Example: rows (5, key, S) and (6, key, M) give Tags 5 "S" and 6 "M", in whatever order
        // SQLite returns them, since there is no ORDER BY. A null key matches nothing.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT sjlpq, hjmwo FROM pbspc WHERE dpeml = ?", 1);
        if (key == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<Tag> tags;
        try {
            // Sized from the row count; no match gives an empty list, never null.
            tags = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Tag tag = new Tag();
                tag.setTagId(cursor.getInt(0));
                // The Tag's name comes from `hjmwo`, the description, not from the `dpeml` name
                // used as the filter.
                tag.setTagName(cursor.getString(1));
                tags.add(tag);
            }
        } finally {
            // Cursor and query are released even if mapping a row throws.
            cursor.close();
            query.release();
        }
        return tags;
    }

}
