/*
 * Implements ItemDao over the Room table zshaj, which holds BlobRecord rows. Writes go through
 * prebuilt adapters: an INSERT OR REPLACE adapter for inserts, and an UPDATE OR ABORT adapter that
 * matches rows on the vljhf and llnyj pair. Each write runs inside a transaction that commits only
 * if the whole batch finishes. Reads bind one argument, run the query on a cursor and copy out the
 * first row. They close the cursor and release the statement in finally, so both are freed even
 * when a column lookup throws.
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

import com.belrorex.app.simpla.model.room.entity.BlobRecord;

import java.util.List;

@SuppressWarnings("unchecked")
public final class ItemDaoImpl extends ItemDao {
  /**
   * All adapters, transactions and queries run against this database.
   */
  private final RoomDatabase __db;

  /**
   * Replaces any existing row that clashes on a key, so inserting a record again overwrites it
   * instead of failing.
   */
  private final EntityInsertionAdapter<BlobRecord> __insertionAdapterOfBlobRecord;

  private final EntityDeletionOrUpdateAdapter<BlobRecord> __updateAdapterOfBlobRecord;

  public ItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlobRecord = new EntityInsertionAdapter<BlobRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `zshaj` (`vljhf`,`fenmq`,`xudsm`,`irwjo`,`xbdmw`,`llnyj`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlobRecord value) {
        // Columns are bound in the order of the query's column list. A null field binds NULL
        // explicitly, since bindString does not accept null.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getEtag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEtag());
        }
        if (value.getPayload() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getPayload());
        }
        if (value.getChecksum() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChecksum());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<BlobRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `zshaj` WHERE `vljhf` = ? AND `llnyj` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlobRecord value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
      }
    };
    // SET and WHERE both bind title and path from the same object. An update can change the other
    // columns but cannot move a row to a new title or path. A record whose pair matches no row
    // updates nothing.
    this.__updateAdapterOfBlobRecord = new EntityDeletionOrUpdateAdapter<BlobRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `zshaj` SET `vljhf` = ?,`fenmq` = ?,`xudsm` = ?,`irwjo` = ?,`xbdmw` = ?,`llnyj` = ? WHERE `vljhf` = ? AND `llnyj` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlobRecord value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getEtag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEtag());
        }
        if (value.getPayload() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getPayload());
        }
        if (value.getChecksum() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChecksum());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        // Positions 7 and 8 fill the WHERE clause with the key pair.
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPath());
        }
      }
    };
  }

  @Override
  public void upsert(final List<BlobRecord> models) {
    // The inherited upsert runs as one transaction. setTransactionSuccessful is reached only if it
    // returns normally, so an exception rolls back every row of the batch.
    __db.beginTransaction();
    try {
      super.upsert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAndGetIds(final List<BlobRecord> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of each inserted object, in input order.
      List<Long> _result = __insertionAdapterOfBlobRecord.insertAndReturnIdsList(objects);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<BlobRecord> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update statement once for each object in the list.
      __updateAdapterOfBlobRecord.handleMultiple(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BlobRecord findItem(final String path) {
    // LIMIT 1 keeps only the first matching row. A null path binds NULL, and llnyj = NULL never
    // matches in SQL, so the method then returns null.
    final String _sql = "SELECT * FROM zshaj WHERE llnyj = ?  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read. A missing column
      // throws.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "vljhf");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fenmq");
      final int _cursorIndexOfEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "xudsm");
      final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "irwjo");
      final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "xbdmw");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "llnyj");
      final BlobRecord _result;
      // An empty cursor yields null rather than an empty record.
      if(_cursor.moveToFirst()) {
        _result = new BlobRecord();
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.setEtag(_cursor.getString(_cursorIndexOfEtag));
        _result.setPayload(_cursor.getBlob(_cursorIndexOfPayload));
        _result.setChecksum(_cursor.getString(_cursorIndexOfChecksum));
        _result.setPath(_cursor.getString(_cursorIndexOfPath));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public byte[] findItemBlob(final String title) {
    // Rows with a NULL irwjo are skipped, so the first row with this title that actually has a
    // payload is returned. The result is null when there is no such row.
    final String _sql = "SELECT irwjo FROM zshaj WHERE vljhf = ? AND irwjo IS NOT NULL LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if(_cursor.moveToFirst()) {
        // Index 0, because the query selects only the irwjo column.
        _result = _cursor.getBlob(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
