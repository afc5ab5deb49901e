/*
 * Reads and writes StatusEntry rows of `hdpgy` through Room. The constructor builds two statement
 * adapters that bind an entry's four columns in the same order. Each batch method runs inside a
 * transaction, so a list is written entirely or not at all. findSubcategories reads the other way:
 * it joins `hdpgy` with `bvmjr` to build Item objects for one parent and one code.
 */
package com.belrorex.app.simpla.model.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belrorex.app.simpla.model.room.entity.StatusEntry;
import com.belrorex.app.simpla.model.room.entity2.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Room access for StatusEntry rows in `hdpgy`: `hsojf` id, `lpsif` parent id, `hjfos` has
 * children, `thgtm` sort order.
 */
public final class TrackDao extends AlbumDao {
    /**
     * Shared with both adapters; every transaction and query below runs on it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<StatusEntry> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<StatusEntry> updateAdapter;

    public TrackDao(RoomDatabase database) {
        this.database = database;
        // Conflicting rows are replaced rather than failing, so inserting an entry whose key
        // already exists overwrites that row. The boolean is stored as 1 or 0, and
        // findSubcategories turns it back into a boolean with != 0.
        insertionAdapter = new EntityInsertionAdapter<StatusEntry>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `hdpgy` (`hsojf`,`lpsif`,`hjfos`,`thgtm`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StatusEntry entry) {
                statement.bindLong(1, entry.getId());
                statement.bindLong(2, entry.getParentId());
                statement.bindLong(3, entry.hasChildren() ? 1 : 0);
                statement.bindLong(4, entry.getSortOrder());
            }
        };
        // The fifth placeholder repeats the id for the WHERE clause, so an update finds its row by
        // id and writes the same id back. An entry whose id matches no row changes nothing.
        updateAdapter = new EntityDeletionOrUpdateAdapter<StatusEntry>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `hdpgy` SET `hsojf` = ?,`lpsif` = ?,`hjfos` = ?,`thgtm` = ? WHERE `hsojf` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StatusEntry entry) {
                statement.bindLong(1, entry.getId());
                statement.bindLong(2, entry.getParentId());
                statement.bindLong(3, entry.hasChildren() ? 1 : 0);
                statement.bindLong(4, entry.getSortOrder());
                statement.bindLong(5, entry.getId());
            }
        };
    }

    @Override
    public void upsert(List<StatusEntry> items) {
        // The base upsert is wrapped in one transaction, so a failure part-way through rolls back
        // every write it had already made.
        database.beginTransaction();
        try {
            super.upsert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndGetIds(List<StatusEntry> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            ids = insertionAdapter.insertAndReturnIdsList(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public void update(List<StatusEntry> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The count of changed rows that handleMultiple returns is not used.
            updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the entries whose parent id equals key, each with its text for the group code, in
     * sort order. Entries without a text for that code are left out.
     */
    @Override
    public List<Item> findSubcategories(int key, String code) {
        // An entry appears once for each matching `bvmjr` row. For example, with key 5 and code
        // "x", each `hdpgy` row whose `lpsif` is 5 and that has a `bvmjr` row for "x" yields one
        // Item.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT h.hsojf, b.rgifg, h.lpsif, h.hjfos FROM hdpgy h INNER JOIN bvmjr b ON b.wqpce = h.hsojf WHERE h.lpsif = ? AND b.vrqyz = ? ORDER BY h.thgtm", 2);
        query.bindLong(1, key);
        // In SQL, = NULL never matches, so a null code makes the query return an empty list rather
        // than all entries.
        if (code == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, code);
        }
        database.assertNotSuspendingTransaction();
        // The false flag leaves the cursor uncopied, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<Item> items;
        try {
            items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Item item = new Item();
                item.setId(cursor.getInt(0));
                item.setLabel(cursor.getString(1));
                item.setParentId(cursor.getInt(2));
                item.setHasChildren(cursor.getInt(3) != 0);
                items.add(item);
            }
        } finally {
            // Both are released even when reading throws. release returns the query object to
            // Room's shared pool, so it must not be used afterwards.
            cursor.close();
            query.release();
        }
        return items;
    }

}
