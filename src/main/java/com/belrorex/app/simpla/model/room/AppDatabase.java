/*
 * Abstract Room database: it declares DAO getters for the generated subclass to implement, keeps
 * one lazily built instance per process, and overrides clearAllTables to empty nine tables in one
 * transaction. Callers must go by each getter's return type: getSizeDao returns MemberDao and
 * getCategoryDao returns AlbumDao. AlbumDao.saveAll reaches its DAOs through getCategoryDao and
 * getCategoryNameDao of the same instance.
 */
package com.belrorex.app.simpla.model.room;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belrorex.app.simpla.model.room.dao.AlbumDao;
import com.belrorex.app.simpla.model.room.dao.ContentDao;
import com.belrorex.app.simpla.model.room.dao.ItemDao;
import com.belrorex.app.simpla.model.room.dao.LinkDao;
import com.belrorex.app.simpla.model.room.dao.MemberDao;
import com.belrorex.app.simpla.model.room.dao.NameDao;
import com.belrorex.app.simpla.model.room.dao.PageDao;
import com.belrorex.app.simpla.model.room.dao.ValueDao;

/**
 * The app's Room database. Room builds AppDatabase_Impl, which creates the tables and the DAOs.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "simpla.db";

    /**
     * volatile, so a thread that sees a non-null instance also sees it fully built; the
     * double-checked locking below depends on this.
     */
    private static volatile AppDatabase instance;

    public abstract MemberDao getSizeDao();

    public abstract ValueDao getCategoryNameDao();

    public abstract AlbumDao getCategoryDao();

    public abstract LinkDao getBrandDao();

    public abstract NameDao getCountryNameDao();

    public abstract PageDao getColorDao();

    public abstract ItemDao getPhotoItemDao();

    public abstract ContentDao getCountryDao();

    /**
     * One instance per process. Queries are allowed on the main thread, where several screens
     * read the stored lists.
     */
    public static AppDatabase getDatabase(Application app) {
        // The unlocked first check keeps the common path free of locking. The second check, inside
        // the lock, stops two threads that both saw null from each building a database.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Taking an Application keeps the cached instance from holding a shorter-lived
                    // Context.
                    instance = Room.databaseBuilder(app, AppDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    @Override
    public void clearAllTables() {
        // Room skips this check when main-thread queries are allowed, as getDatabase sets.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Foreign keys are checked at commit, so the delete order does not matter.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // Every table needs its own DELETE here, or its rows survive a clear.
            db.execSQL("DELETE FROM `coduj`");
            db.execSQL("DELETE FROM `hdpgy`");
            db.execSQL("DELETE FROM `bvmjr`");
            db.execSQL("DELETE FROM `veiio`");
            db.execSQL("DELETE FROM `hlfjh`");
            db.execSQL("DELETE FROM `nxuab`");
            db.execSQL("DELETE FROM `mikdhf`");
            db.execSQL("DELETE FROM `zshaj`");
            db.execSQL("DELETE FROM `pbspc`");
            // Without this, endTransaction rolls every delete back.
            super.setTransactionSuccessful();
        } finally {
            // This runs even if a DELETE threw, so the transaction is never left open; it commits
            // only if setTransactionSuccessful was reached.
            super.endTransaction();
            // This only runs a full WAL checkpoint; the cursor it returns is closed at once.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
