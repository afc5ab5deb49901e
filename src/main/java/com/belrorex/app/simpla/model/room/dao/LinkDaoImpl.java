/*
 * Implements LinkDao over the Room table coduj, whose ValueEntry rows are keyed by lnofq. Inserts
 * replace any row with the same lnofq, and updates match rows on lnofq. Both run each batch inside
 * one transaction that commits only on success. findBrands reads the id and name columns of every
 * row whose jvicn equals the argument and maps them to Follower objects.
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

import com.belrorex.app.simpla.model.room.entity.ValueEntry;
import com.belrorex.app.simpla.model.room.entity2.Follower;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LinkDaoImpl extends LinkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ValueEntry> __insertionAdapterOfValueEntry;

  private final EntityDeletionOrUpdateAdapter<ValueEntry> __updateAdapterOfValueEntry;

  public LinkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfValueEntry = new EntityInsertionAdapter<ValueEntry>(__db) {
      @Override
      public String createQuery() {
        // Inserting an entry again with an existing lnofq replaces the whole row, including its
        // jvicn value, so the entry can move from one list to another.
        return "INSERT OR REPLACE INTO `coduj` (`lnofq`,`blohi`,`jvicn`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ValueEntry value) {
        // The id is a primitive and is always bound. Name and value bind NULL when absent.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ValueEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `coduj` WHERE `lnofq` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ValueEntry value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfValueEntry = new EntityDeletionOrUpdateAdapter<ValueEntry>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `coduj` SET `lnofq` = ?,`blohi` = ?,`jvicn` = ? WHERE `lnofq` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ValueEntry value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValue());
        }
        // The id is bound in both SET and WHERE, so an update rewrites the name and value of the
        // row with that id and never changes the id.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void upsert(final List<ValueEntry> models) {
    __db.beginTransaction();
    try {
      // Like the other writes, the inherited upsert runs in one transaction that rolls back on any
      // exception.
      super.upsert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAndGetIds(final List<ValueEntry> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfValueEntry.insertAndReturnIdsList(objects);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<ValueEntry> objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfValueEntry.handleMultiple(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Follower> findBrands(final String listId) {
    // This is an equality match, not a prefix or LIKE search. A null listId binds NULL, which
    // matches nothing, so the result is an empty list.
    final String _sql = "SELECT lnofq, blohi FROM coduj WHERE jvicn = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (listId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, listId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "lnofq");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "blohi");
      // The list is presized to the row count and filled in cursor order. With no rows it is
      // returned empty.
      final List<Follower> _result = new ArrayList<Follower>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Follower _item;
        _item = new Follower();
        _item.setId(_cursor.getInt(_cursorIndexOfUserId));
        _item.setName(_cursor.getString(_cursorIndexOfUserName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
