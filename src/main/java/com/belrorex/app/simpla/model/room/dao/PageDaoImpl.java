/*
 * Stores CachedPage rows in the veiio table and reads them back as Note objects through Room
 * adapters built once in the constructor. insertAndGetIds and update each run inside their own
 * transaction. upsert wraps BaseDao's insert-then-update pass in an outer transaction so both
 * steps commit or roll back together. findColors runs a one-parameter query on the key column and
 * maps each row to a Note.
 */
package com.belrorex.app.simpla.model.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belrorex.app.simpla.model.room.entity.CachedPage;
import com.belrorex.app.simpla.model.room.entity2.Note;

import java.util.ArrayList;
import java.util.List;

public final class PageDaoImpl extends PageDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<CachedPage> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<CachedPage> updateAdapter;

    public PageDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT column order matches the bind positions: 1 id, 2 key, 3 label, 4 data. Under OR
        // REPLACE, SQLite deletes a row that collides on a uniqueness constraint and inserts the
        // new one.
        insertionAdapter = new EntityInsertionAdapter<CachedPage>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `veiio` (`uygcu`,`xawpr`,`ycdco`,`fngxe`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CachedPage page) {
                // The int id is widened to long. Each null string is bound as SQL NULL rather than
                // passed to bindString.
                statement.bindLong(1, page.getId());
                if (page.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, page.getKey());
                }
                if (page.getLabel() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, page.getLabel());
                }
                if (page.getData() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, page.getData());
                }
            }
        };
        // Delete adapter is created but not kept
        new EntityDeletionOrUpdateAdapter<CachedPage>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `veiio` WHERE `uygcu` = ? AND `xawpr` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CachedPage page) {
                statement.bindLong(1, page.getId());
                if (page.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, page.getKey());
                }
            }
        };
        // Positions 1 to 4 set the new values and 5 to 6 pick the row. OR ABORT makes a constraint
        // violation throw, which rolls back the enclosing transaction.
        updateAdapter = new EntityDeletionOrUpdateAdapter<CachedPage>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `veiio` SET `uygcu` = ?,`xawpr` = ?,`ycdco` = ?,`fngxe` = ? WHERE `uygcu` = ? AND `xawpr` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CachedPage page) {
                statement.bindLong(1, page.getId());
                if (page.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, page.getKey());
                }
                if (page.getLabel() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, page.getLabel());
                }
                if (page.getData() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, page.getData());
                }
                // The WHERE values come from the same object as the SET values, so only an
                // existing row with this id and key is changed. With a null key, "= NULL" matches
                // nothing and no row changes.
                statement.bindLong(5, page.getId());
                if (page.getKey() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, page.getKey());
                }
            }
        };
    }

    @Override
    public void upsert(List<CachedPage> items) {
        database.beginTransaction();
        try {
            // An exception from either step skips setTransactionSuccessful, so endTransaction in
            // finally rolls back the insert as well as the update.
            super.upsert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAndGetIds(List<CachedPage> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> ids;
        try {
            // Returns one row id per item in input order, which the index pairing in
            // BaseDao.upsert depends on.
            ids = insertionAdapter.insertAndReturnIdsList(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return ids;
    }

    @Override
    public void update(List<CachedPage> items) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the UPDATE once per item. Items with no matching row change nothing, and the
            // affected-row count is discarded.
            updateAdapter.handleMultiple(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Note> findColors(String key) {
        // A null key binds NULL, and "xawpr = NULL" matches no row, so the result is then an empty
        // list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT uygcu, ycdco, fngxe FROM veiio WHERE xawpr = ?", 1);
        if (key == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<Note> notes;
        try {
            // Column indexes are looked up by name and throw if a column is absent, so any column
            // renamed in the SELECT must also be renamed here.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uygcu");
            int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ycdco");
            int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fngxe");
            // Presized to the row count so the list does not grow while rows are added.
            notes = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Note note = new Note();
                // Only id, label and data are selected, so the Note never carries the key.
                note.setId(cursor.getInt(idIndex));
                note.setLabel(cursor.getString(labelIndex));
                note.setData(cursor.getString(dataIndex));
                notes.add(note);
            }
        } finally {
            // Closing the cursor and releasing the pooled query in finally keeps both from leaking
            // when mapping throws.
            cursor.close();
            query.release();
        }
        return notes;
    }

}
