/*
 * Implements ContentDao by hand in the manner of Room's generated code. Two adapters bind
 * SettingsEntry fields to positional parameters through one shared bindEntry, so the seven columns
 * always bind in one order; the update adds the key as an eighth parameter for its WHERE. Each
 * write method wraps its batch in a transaction. Each lookup runs a one-parameter query and maps
 * the cursor to a String, a Category list or FeatureFlags, releasing cursor and query in finally.
 */
package com.belrorex.app.simpla.model.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belrorex.app.simpla.model.room.entity.SettingsEntry;
import com.belrorex.app.simpla.model.room.entity2.Category;
import com.belrorex.app.simpla.model.room.entity2.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * Room access for SettingsEntry rows in `hlfjh`: `tklsu` id, `zxgmo` key, `bwihz` dialing code,
 * `ggbli` summary, `ckzlz` currency, `fdjjo` symbol first, `qvxvf` spaced. findCountries reads the
 * tagged names stored for those rows in `nxuab`.
 */
public final class ItemDao2 extends ContentDao {
    /**
     * Builds the adapters, opens the transactions and runs every query.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SettingsEntry> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<SettingsEntry> updateAdapter;

    public ItemDao2(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<SettingsEntry>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, an entry that clashes with an existing row on a unique
                // constraint replaces that row instead of failing.
                return "INSERT OR REPLACE INTO `hlfjh` (`tklsu`,`zxgmo`,`bwihz`,`ggbli`,`ckzlz`,`fdjjo`,`qvxvf`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SettingsEntry entry) {
                bindEntry(statement, entry);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<SettingsEntry>(database) {
            @Override
            public String createQuery() {
                // Rows match by key, not id, so the SET can change the id but not the key. A null
                // key binds `zxgmo` = NULL, which is never true, so that entry updates nothing.
                return "UPDATE OR ABORT `hlfjh` SET `tklsu` = ?,`zxgmo` = ?,`bwihz` = ?,`ggbli` = ?,`ckzlz` = ?,`fdjjo` = ?,`qvxvf` = ? WHERE `zxgmo` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SettingsEntry entry) {
                bindEntry(statement, entry);
                // Parameter 8 binds the same getKey value as parameter 2.
                if (entry.getKey() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entry.getKey());
                }
            }
        };
    }

    private static void bindEntry(SupportSQLiteStatement statement, SettingsEntry entry) {
        // Indexes 1 to 7 follow the column lists of both SQL strings; reordering either one breaks
        // the mapping.
        statement.bindLong(1, entry.getId());
        bindText(statement, 2, entry.getKey());
        bindText(statement, 3, entry.getDialingCode());
        bindText(statement, 4, entry.getSummary());
        bindText(statement, 5, entry.getCurrency());
        // Booleans are stored as 1 or 0, and getCurrencyFlags reads any non-zero value back as
        // true.
        statement.bindLong(6, entry.isSymbolFirst() ? 1 : 0);
        statement.bindLong(7, entry.isSpaced() ? 1 : 0);
    }

    /**
     * bindString does not accept null, so null fields bind SQL NULL instead.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void upsert(List<SettingsEntry> items) {
        // super.upsert runs inside this transaction, so an exception escaping it rolls back
        // everything this call wrote.
        database.beginTransaction();
        try {
            super.upsert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndGetIds(List<SettingsEntry> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            // Returns one row id per item, in list order.
            ids = insertionAdapter.insertAndReturnIdsList(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public void update(List<SettingsEntry> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Each entry runs one UPDATE. An entry that matches no row changes nothing and raises
            // no error, and the changed-row count is not passed back.
            updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public String getDialingCode(int index) {
        // An unknown id gives null, and so does a row whose `bwihz` is NULL, so callers cannot
        // tell the two apart.
        return findText("SELECT bwihz FROM hlfjh WHERE tklsu = ? LIMIT 1", index);
    }

    @Override
    public String getCurrency(int index) {
        return findText("SELECT ckzlz FROM hlfjh WHERE tklsu = ? LIMIT 1", index);
    }

    /**
     * Returns the first column of the first row for the given id, or null if there is none.
     */
    private String findText(String sql, int index) {
        // The query comes from Room's pool and is released in finally so it can be reused.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindLong(1, index);
        database.assertNotSuspendingTransaction();
        // false means the cursor is read directly rather than copied first.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns id and name of every `nxuab` row stored under the given tag.
     */
    @Override
    public List<Category> findCountries(String key) {
        // Reads `nxuab`, the table LinkDao2 writes. A null key binds `jakvn` = NULL, which matches
        // nothing, so the result is an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT fyuwe, szagw FROM nxuab WHERE jakvn = ?", 1);
        if (key == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<Category> categories;
        try {
            // Sized from the row count; no rows gives an empty list, never null.
            categories = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.setCategoryId(cursor.getInt(0));
                category.setCategoryName(cursor.getString(1));
                categories.add(category);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return categories;
    }

    /**
     * Returns null when no row has the given id.
     */
    @Override
    public FeatureFlags getCurrencyFlags(int index) {
        // Example: a row with `fdjjo` 1 and `qvxvf` 0 yields symbolFirst true and spaced false.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT fdjjo, qvxvf FROM hlfjh WHERE tklsu = ? LIMIT 1", 1);
        query.bindLong(1, index);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FeatureFlags flags = new FeatureFlags();
            // A NULL in either column reads as 0, so it becomes false.
            flags.setSymbolFirst(cursor.getInt(0) != 0);
            flags.setSpaced(cursor.getInt(1) != 0);
            return flags;
        } finally {
            cursor.close();
            query.release();
        }
    }

}
