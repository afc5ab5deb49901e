/*
 * Implements NameDao by hand for TaggedEntry rows, with the same pattern as ItemDao2: bound insert
 * and update adapters, a transaction around each batch write, and one single-value lookup. Both
 * the update and findCountryName find a row by id and tag together, never by id alone.
 * ItemDao2.findCountries reads the same table by tag.
 */
package com.belrorex.app.simpla.model.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belrorex.app.simpla.model.room.entity.TaggedEntry;

import java.util.List;

/**
 * Room access for TaggedEntry rows in `nxuab`: `fyuwe` id, `szagw` name, `jakvn` tag.
 */
public final class LinkDao2 extends NameDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<TaggedEntry> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<TaggedEntry> updateAdapter;

    public LinkDao2(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<TaggedEntry>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a clash on a unique constraint replaces the old row instead of
                // failing.
                return "INSERT OR REPLACE INTO `nxuab` (`fyuwe`,`szagw`,`jakvn`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TaggedEntry entry) {
                statement.bindLong(1, entry.getId());
                if (entry.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.getName());
                }
                if (entry.getTag() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.getTag());
                }
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<TaggedEntry>(database) {
            @Override
            public String createQuery() {
                // The WHERE takes the entry's own id and tag, so in effect only `szagw` can
                // change. A null tag binds `jakvn` = NULL, which matches no row.
                return "UPDATE OR ABORT `nxuab` SET `fyuwe` = ?,`szagw` = ?,`jakvn` = ? WHERE `fyuwe` = ? AND `jakvn` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TaggedEntry entry) {
                statement.bindLong(1, entry.getId());
                if (entry.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.getName());
                }
                if (entry.getTag() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.getTag());
                }
                // Parameters 4 and 5 repeat the values bound at 1 and 3, for the WHERE.
                statement.bindLong(4, entry.getId());
                if (entry.getTag() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entry.getTag());
                }
            }
        };
    }

    @Override
    public void upsert(List<TaggedEntry> items) {
        // An exception escaping super.upsert rolls back the whole list, because
        // setTransactionSuccessful is never reached.
        database.beginTransaction();
        try {
            super.upsert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndGetIds(List<TaggedEntry> items) {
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
    public void update(List<TaggedEntry> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Entries that match no row change nothing and raise no error.
            updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the name stored for the given id and tag, or null if there is none.
     */
    @Override
    public String findCountryName(int id, String tag) {
        // Example: id 3 with tag x returns the name of row (3, x). It returns null when that row
        // is missing or its name is NULL, and always for a null tag.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT szagw FROM nxuab WHERE fyuwe = ? AND jakvn = ? LIMIT 1", 2);
        query.bindLong(1, id);
        if (tag == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, tag);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Cursor and query are released even if reading the row throws.
            cursor.close();
            query.release();
        }
    }

}
