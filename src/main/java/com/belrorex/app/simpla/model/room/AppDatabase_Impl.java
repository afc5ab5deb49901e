/*
 * Sets up a Room database over nine SQLite tables: it creates them on a new file, drops them on a
 * destructive migration, checks their on-disk layout on open, and hands out one lazily built DAO
 * per data-access interface. createOpenHelper wraps a RoomOpenHelper delegate in the
 * SupportSQLiteOpenHelper that the configuration's factory builds, and the delegate's callbacks
 * run as that helper opens, creates or migrates the file. Two child tables are tied to parents by
 * cascading foreign keys, and those only work because onOpen turns enforcement on for each
 * connection. Every DAO is constructed with this database instance and cached in a volatile field,
 * so each getter returns the same object on every later call.
 */
package com.belrorex.app.simpla.model.room;

import com.belrorex.app.simpla.model.room.dao.AlbumDao;
import com.belrorex.app.simpla.model.room.dao.ContentDao;
import com.belrorex.app.simpla.model.room.dao.ItemDao;
import com.belrorex.app.simpla.model.room.dao.ItemDaoImpl;
import com.belrorex.app.simpla.model.room.dao.ItemDao2;
import com.belrorex.app.simpla.model.room.dao.LinkDao;
import com.belrorex.app.simpla.model.room.dao.LinkDao2;
import com.belrorex.app.simpla.model.room.dao.LinkDaoImpl;
import com.belrorex.app.simpla.model.room.dao.MemberDao;
import com.belrorex.app.simpla.model.room.dao.MemberDaoImpl;
import com.belrorex.app.simpla.model.room.dao.NameDao;
import com.belrorex.app.simpla.model.room.dao.PageDao;
import com.belrorex.app.simpla.model.room.dao.PageDaoImpl;
import com.belrorex.app.simpla.model.room.dao.RecordDao;
import com.belrorex.app.simpla.model.room.dao.TrackDao;
import com.belrorex.app.simpla.model.room.dao.ValueDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the abstract AppDatabase by supplying the open helper, the invalidation tracker and
 * the eight DAO getters; the table set in createAllTables, dropAllTables, onValidateSchema and
 * createInvalidationTracker has to be kept identical across all four.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each of the eight DAO fields stays null until its getter first runs and then holds that single
   * instance for the life of the database. The fields are volatile so a thread taking the
   * unsynchronized fast path in a getter sees a fully constructed DAO written by another thread.
   */
  private volatile MemberDao progressDao;

  private volatile ValueDao listDao;

  private volatile AlbumDao noteDao;

  private volatile LinkDao bookDao;

  private volatile NameDao linkDao;

  private volatile PageDao shelfDao;

  private volatile ItemDao itemDao;

  private volatile ContentDao tagDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version that RoomOpenHelper compares with the
    // file's stored version to decide between onCreate and a migration. The first of the two
    // strings after the delegate is the same one createAllTables writes into room_master_table,
    // and the two must stay identical for an existing file to be accepted.
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(config, new androidx.room.RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets createAllTables run over a file that already holds some of these
        // tables without failing. The non-unique index on jvicn lets lookups by that column avoid
        // a full scan, and several rows may share a jvicn value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `coduj` (`lnofq` INTEGER NOT NULL, `blohi` TEXT NOT NULL, `jvicn` TEXT NOT NULL, PRIMARY KEY(`lnofq`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_coduj_jvicn` ON `coduj` (`jvicn`)");
        // The two-column index serves filters on lpsif alone or on lpsif together with thgtm, but
        // not on thgtm alone, because SQLite can only use an index from its leftmost column
        // onward.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hdpgy` (`hsojf` INTEGER NOT NULL, `lpsif` INTEGER NOT NULL, `hjfos` INTEGER NOT NULL, `thgtm` INTEGER NOT NULL, PRIMARY KEY(`hsojf`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_hdpgy_lpsif_thgtm` ON `hdpgy` (`lpsif`, `thgtm`)");
        // Deleting a parent row cascades: removing the hdpgy row with hsojf = 5 deletes every
        // bvmjr row whose wqpce is 5. Changing hsojf is not propagated, since ON UPDATE is NO
        // ACTION. The key (wqpce, vrqyz) allows several children per parent, for example (5, "a")
        // and (5, "b"), but not two rows with the same pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bvmjr` (`wqpce` INTEGER NOT NULL, `rgifg` TEXT NOT NULL, `vrqyz` TEXT NOT NULL, PRIMARY KEY(`wqpce`, `vrqyz`), FOREIGN KEY(`wqpce`) REFERENCES `hdpgy`(`hsojf`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index leads with the foreign key column wqpce, so the cascade delete can find a
        // parent's children through the index instead of scanning bvmjr.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_bvmjr_wqpce_vrqyz` ON `bvmjr` (`wqpce`, `vrqyz`)");
        // The key is (uygcu, xawpr), so rows (1, "x") and (2, "x") coexist. The extra index on
        // xawpr is there because the key's own index starts with uygcu and cannot serve lookups by
        // xawpr alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `veiio` (`uygcu` INTEGER NOT NULL, `xawpr` TEXT NOT NULL, `ycdco` TEXT NOT NULL, `fngxe` TEXT NOT NULL, PRIMARY KEY(`uygcu`, `xawpr`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_veiio_xawpr` ON `veiio` (`xawpr`)");
        // The primary key here is the text column zxgmo, not the integer tklsu, even though tklsu
        // is the column nxuab points at.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hlfjh` (`tklsu` INTEGER NOT NULL, `zxgmo` TEXT NOT NULL, `bwihz` TEXT NOT NULL, `ggbli` TEXT NOT NULL, `ckzlz` TEXT NOT NULL, `fdjjo` INTEGER NOT NULL, `qvxvf` INTEGER NOT NULL, PRIMARY KEY(`zxgmo`))");
        // SQLite requires the parent column of a foreign key to be a primary key or to carry a
        // unique index. Because nxuab references tklsu, this unique index is what makes that
        // reference valid, and inserting a second row with an existing tklsu value fails.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_hlfjh_tklsu` ON `hlfjh` (`tklsu`)");
        // Same cascade pattern as bvmjr, keyed on tklsu: deleting the hlfjh row with tklsu = 7
        // removes every nxuab row with fyuwe = 7.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nxuab` (`fyuwe` INTEGER NOT NULL, `szagw` TEXT NOT NULL, `jakvn` TEXT NOT NULL, PRIMARY KEY(`fyuwe`, `jakvn`), FOREIGN KEY(`fyuwe`) REFERENCES `hlfjh`(`tklsu`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nxuab_fyuwe_jakvn` ON `nxuab` (`fyuwe`, `jakvn`)");
        // uhswf lacks NOT NULL, so it may hold null; it and irwjo in zshaj are the only nullable
        // columns in the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mikdhf` (`snpof` TEXT NOT NULL, `uhswf` TEXT, PRIMARY KEY(`snpof`))");
        // The key pairs the first column vljhf with the last column llnyj, so key order differs
        // from column order; irwjo is a nullable BLOB.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `zshaj` (`vljhf` TEXT NOT NULL, `fenmq` TEXT NOT NULL, `xudsm` TEXT NOT NULL, `irwjo` BLOB, `xbdmw` TEXT NOT NULL, `llnyj` TEXT NOT NULL, PRIMARY KEY(`vljhf`, `llnyj`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pbspc` (`sjlpq` INTEGER NOT NULL, `dpeml` TEXT NOT NULL, `hjmwo` TEXT NOT NULL, PRIMARY KEY(`sjlpq`, `dpeml`))");
        // room_master_table holds the schema marker that later opens compare against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row with id 42 if it already exists, so re-running
        // createAllTables never leaves two marker rows.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ba302e496e2ff7d99638553557656175')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // This list has to cover every table created in createAllTables. A table added there but
        // missing here would survive a drop-and-recreate with its old layout.
        _db.execSQL("DROP TABLE IF EXISTS `coduj`");
        _db.execSQL("DROP TABLE IF EXISTS `hdpgy`");
        _db.execSQL("DROP TABLE IF EXISTS `bvmjr`");
        _db.execSQL("DROP TABLE IF EXISTS `veiio`");
        _db.execSQL("DROP TABLE IF EXISTS `hlfjh`");
        _db.execSQL("DROP TABLE IF EXISTS `nxuab`");
        _db.execSQL("DROP TABLE IF EXISTS `mikdhf`");
        _db.execSQL("DROP TABLE IF EXISTS `zshaj`");
        _db.execSQL("DROP TABLE IF EXISTS `pbspc`");
        // mCallbacks is null when no callbacks were registered; otherwise each one is told of the
        // destructive migration only after all nine tables are gone.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // By the time this runs, RoomOpenHelper has already called createAllTables, so registered
        // callbacks see a file whose tables exist but hold no rows besides the marker.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Stores the open connection on the base class before anything else, so the tracker setup
        // and the callbacks below can rely on it being set.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking on this connection, so writes to the tables named in
        // createInvalidationTracker reach observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Removes any triggers Room keeps for syncing full-text search tables before migration
        // steps run against the file.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares every table on disk with the expected schema and reports the first mismatch.
      @Override
      protected androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Each column entry gives its name, its type, whether it is NOT NULL, and its position in
        // the primary key, where 0 means not part of it. For example, bvmjr declares PRIMARY
        // KEY(`wqpce`, `vrqyz`), so wqpce gets 1 and vrqyz gets 2. These values must stay in step
        // with the CREATE statements in createAllTables, or a freshly created table fails its own
        // check.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsIdText = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        // Column, foreign key and index sets are built for coduj and compared with what
        // TableInfo.read finds in the file; lnofq is its single-column key, so it is the only
        // entry with position 1.
        _columnsIdText.put("lnofq", new androidx.room.util.TableInfo.Column("lnofq", "INTEGER", true, 1, null, 1));
        _columnsIdText.put("blohi", new androidx.room.util.TableInfo.Column("blohi", "TEXT", true, 0, null, 1));
        _columnsIdText.put("jvicn", new androidx.room.util.TableInfo.Column("jvicn", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysIdText = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesIdText = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesIdText.add(new androidx.room.util.TableInfo.Index("index_coduj_jvicn", false, Arrays.asList("jvicn")));
        final androidx.room.util.TableInfo _infoIdText = new androidx.room.util.TableInfo("coduj", _columnsIdText, _foreignKeysIdText, _indicesIdText);
        final androidx.room.util.TableInfo _existingIdText = androidx.room.util.TableInfo.read(_db, "coduj");
        // The method returns at the first table that differs, so later tables are not checked. The
        // message carries the table name followed by the expected and found layouts, which shows
        // what changed.
        if (!_infoIdText.equals(_existingIdText)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "coduj(com.belrorex.app.simpla.model.room.model.GGTn).\n"
                  + " Expected:\n" + _infoIdText + "\n"
                  + " Found:\n" + _existingIdText);
        }
        // Index entries are compared by name, uniqueness and column order, so renaming
        // index_hdpgy_lpsif_thgtm or swapping its columns in createAllTables without doing the
        // same here fails validation.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsNumeric = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsNumeric.put("hsojf", new androidx.room.util.TableInfo.Column("hsojf", "INTEGER", true, 1, null, 1));
        _columnsNumeric.put("lpsif", new androidx.room.util.TableInfo.Column("lpsif", "INTEGER", true, 0, null, 1));
        _columnsNumeric.put("hjfos", new androidx.room.util.TableInfo.Column("hjfos", "INTEGER", true, 0, null, 1));
        _columnsNumeric.put("thgtm", new androidx.room.util.TableInfo.Column("thgtm", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysNumeric = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesNumeric = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesNumeric.add(new androidx.room.util.TableInfo.Index("index_hdpgy_lpsif_thgtm", false, Arrays.asList("lpsif", "thgtm")));
        final androidx.room.util.TableInfo _infoNumeric = new androidx.room.util.TableInfo("hdpgy", _columnsNumeric, _foreignKeysNumeric, _indicesNumeric);
        final androidx.room.util.TableInfo _existingNumeric = androidx.room.util.TableInfo.read(_db, "hdpgy");
        if (!_infoNumeric.equals(_existingNumeric)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "hdpgy(com.belrorex.app.simpla.model.room.model.QtET).\n"
                  + " Expected:\n" + _infoNumeric + "\n"
                  + " Found:\n" + _existingNumeric);
        }
        // The foreign key entry lists the parent table, the ON DELETE action, the ON UPDATE
        // action, then child and parent columns; CASCADE and NO ACTION here must match the clauses
        // in the bvmjr CREATE statement.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsNumericChild = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsNumericChild.put("wqpce", new androidx.room.util.TableInfo.Column("wqpce", "INTEGER", true, 1, null, 1));
        _columnsNumericChild.put("rgifg", new androidx.room.util.TableInfo.Column("rgifg", "TEXT", true, 0, null, 1));
        _columnsNumericChild.put("vrqyz", new androidx.room.util.TableInfo.Column("vrqyz", "TEXT", true, 2, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysNumericChild = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysNumericChild.add(new androidx.room.util.TableInfo.ForeignKey("hdpgy", "CASCADE", "NO ACTION", Arrays.asList("wqpce"), Arrays.asList("hsojf")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesNumericChild = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesNumericChild.add(new androidx.room.util.TableInfo.Index("index_bvmjr_wqpce_vrqyz", false, Arrays.asList("wqpce", "vrqyz")));
        final androidx.room.util.TableInfo _infoNumericChild = new androidx.room.util.TableInfo("bvmjr", _columnsNumericChild, _foreignKeysNumericChild, _indicesNumericChild);
        final androidx.room.util.TableInfo _existingNumericChild = androidx.room.util.TableInfo.read(_db, "bvmjr");
        if (!_infoNumericChild.equals(_existingNumericChild)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "bvmjr(com.belrorex.app.simpla.model.room.model.KHNg).\n"
                  + " Expected:\n" + _infoNumericChild + "\n"
                  + " Found:\n" + _existingNumericChild);
        }
        // xawpr is position 2 in the key and also has its own index, so it appears both in the
        // column map and in the index set.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsIndexedPair = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsIndexedPair.put("uygcu", new androidx.room.util.TableInfo.Column("uygcu", "INTEGER", true, 1, null, 1));
        _columnsIndexedPair.put("xawpr", new androidx.room.util.TableInfo.Column("xawpr", "TEXT", true, 2, null, 1));
        _columnsIndexedPair.put("ycdco", new androidx.room.util.TableInfo.Column("ycdco", "TEXT", true, 0, null, 1));
        _columnsIndexedPair.put("fngxe", new androidx.room.util.TableInfo.Column("fngxe", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysIndexedPair = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesIndexedPair = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesIndexedPair.add(new androidx.room.util.TableInfo.Index("index_veiio_xawpr", false, Arrays.asList("xawpr")));
        final androidx.room.util.TableInfo _infoIndexedPair = new androidx.room.util.TableInfo("veiio", _columnsIndexedPair, _foreignKeysIndexedPair, _indicesIndexedPair);
        final androidx.room.util.TableInfo _existingIndexedPair = androidx.room.util.TableInfo.read(_db, "veiio");
        if (!_infoIndexedPair.equals(_existingIndexedPair)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "veiio(com.belrorex.app.simpla.model.room.model.CMRl).\n"
                  + " Expected:\n" + _infoIndexedPair + "\n"
                  + " Found:\n" + _existingIndexedPair);
        }
        // tklsu gets key position 0 and zxgmo gets 1, matching PRIMARY KEY(zxgmo); the index entry
        // below is marked unique (true), unlike every other index in this schema.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUnique = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsUnique.put("tklsu", new androidx.room.util.TableInfo.Column("tklsu", "INTEGER", true, 0, null, 1));
        _columnsUnique.put("zxgmo", new androidx.room.util.TableInfo.Column("zxgmo", "TEXT", true, 1, null, 1));
        _columnsUnique.put("bwihz", new androidx.room.util.TableInfo.Column("bwihz", "TEXT", true, 0, null, 1));
        _columnsUnique.put("ggbli", new androidx.room.util.TableInfo.Column("ggbli", "TEXT", true, 0, null, 1));
        _columnsUnique.put("ckzlz", new androidx.room.util.TableInfo.Column("ckzlz", "TEXT", true, 0, null, 1));
        _columnsUnique.put("fdjjo", new androidx.room.util.TableInfo.Column("fdjjo", "INTEGER", true, 0, null, 1));
        _columnsUnique.put("qvxvf", new androidx.room.util.TableInfo.Column("qvxvf", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUnique = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUnique = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesUnique.add(new androidx.room.util.TableInfo.Index("index_hlfjh_tklsu", true, Arrays.asList("tklsu")));
        final androidx.room.util.TableInfo _infoUnique = new androidx.room.util.TableInfo("hlfjh", _columnsUnique, _foreignKeysUnique, _indicesUnique);
        final androidx.room.util.TableInfo _existingUnique = androidx.room.util.TableInfo.read(_db, "hlfjh");
        if (!_infoUnique.equals(_existingUnique)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "hlfjh(com.belrorex.app.simpla.model.room.model.IYgb).\n"
                  + " Expected:\n" + _infoUnique + "\n"
                  + " Found:\n" + _existingUnique);
        }
        // Mirrors the bvmjr check, with the foreign key pointing at hlfjh's tklsu instead of a
        // primary key column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUniqueChild = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsUniqueChild.put("fyuwe", new androidx.room.util.TableInfo.Column("fyuwe", "INTEGER", true, 1, null, 1));
        _columnsUniqueChild.put("szagw", new androidx.room.util.TableInfo.Column("szagw", "TEXT", true, 0, null, 1));
        _columnsUniqueChild.put("jakvn", new androidx.room.util.TableInfo.Column("jakvn", "TEXT", true, 2, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUniqueChild = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysUniqueChild.add(new androidx.room.util.TableInfo.ForeignKey("hlfjh", "CASCADE", "NO ACTION", Arrays.asList("fyuwe"), Arrays.asList("tklsu")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUniqueChild = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesUniqueChild.add(new androidx.room.util.TableInfo.Index("index_nxuab_fyuwe_jakvn", false, Arrays.asList("fyuwe", "jakvn")));
        final androidx.room.util.TableInfo _infoUniqueChild = new androidx.room.util.TableInfo("nxuab", _columnsUniqueChild, _foreignKeysUniqueChild, _indicesUniqueChild);
        final androidx.room.util.TableInfo _existingUniqueChild = androidx.room.util.TableInfo.read(_db, "nxuab");
        if (!_infoUniqueChild.equals(_existingUniqueChild)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "nxuab(com.belrorex.app.simpla.model.room.model.KmAK).\n"
                  + " Expected:\n" + _infoUniqueChild + "\n"
                  + " Found:\n" + _existingUniqueChild);
        }
        // uhswf is recorded with notNull false, matching its CREATE statement; marking it true
        // here would make every existing file fail this check.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsKeyValue = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsKeyValue.put("snpof", new androidx.room.util.TableInfo.Column("snpof", "TEXT", true, 1, null, 1));
        _columnsKeyValue.put("uhswf", new androidx.room.util.TableInfo.Column("uhswf", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysKeyValue = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesKeyValue = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoKeyValue = new androidx.room.util.TableInfo("mikdhf", _columnsKeyValue, _foreignKeysKeyValue, _indicesKeyValue);
        final androidx.room.util.TableInfo _existingKeyValue = androidx.room.util.TableInfo.read(_db, "mikdhf");
        if (!_infoKeyValue.equals(_existingKeyValue)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "mikdhf(com.belrorex.app.simpla.model.room.model.DBva).\n"
                  + " Expected:\n" + _infoKeyValue + "\n"
                  + " Found:\n" + _existingKeyValue);
        }
        // irwjo is declared as type BLOB with notNull false; llnyj takes key position 2 although
        // it is the sixth column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBlob = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsBlob.put("vljhf", new androidx.room.util.TableInfo.Column("vljhf", "TEXT", true, 1, null, 1));
        _columnsBlob.put("fenmq", new androidx.room.util.TableInfo.Column("fenmq", "TEXT", true, 0, null, 1));
        _columnsBlob.put("xudsm", new androidx.room.util.TableInfo.Column("xudsm", "TEXT", true, 0, null, 1));
        _columnsBlob.put("irwjo", new androidx.room.util.TableInfo.Column("irwjo", "BLOB", false, 0, null, 1));
        _columnsBlob.put("xbdmw", new androidx.room.util.TableInfo.Column("xbdmw", "TEXT", true, 0, null, 1));
        _columnsBlob.put("llnyj", new androidx.room.util.TableInfo.Column("llnyj", "TEXT", true, 2, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBlob = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesBlob = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoBlob = new androidx.room.util.TableInfo("zshaj", _columnsBlob, _foreignKeysBlob, _indicesBlob);
        final androidx.room.util.TableInfo _existingBlob = androidx.room.util.TableInfo.read(_db, "zshaj");
        if (!_infoBlob.equals(_existingBlob)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "zshaj(com.belrorex.app.simpla.model.room.model.CrSV).\n"
                  + " Expected:\n" + _infoBlob + "\n"
                  + " Found:\n" + _existingBlob);
        }
        // pbspc has a two-column key (sjlpq, dpeml) and no indexes or foreign keys, so both sets
        // stay empty.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPair = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsPair.put("sjlpq", new androidx.room.util.TableInfo.Column("sjlpq", "INTEGER", true, 1, null, 1));
        _columnsPair.put("dpeml", new androidx.room.util.TableInfo.Column("dpeml", "TEXT", true, 2, null, 1));
        _columnsPair.put("hjmwo", new androidx.room.util.TableInfo.Column("hjmwo", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPair = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPair = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPair = new androidx.room.util.TableInfo("pbspc", _columnsPair, _foreignKeysPair, _indicesPair);
        final androidx.room.util.TableInfo _existingPair = androidx.room.util.TableInfo.read(_db, "pbspc");
        if (!_infoPair.equals(_existingPair)) {
          return new androidx.room.RoomOpenHelper.ValidationResult(false, "pbspc(com.belrorex.app.simpla.model.room.model.NVhm).\n"
                  + " Expected:\n" + _infoPair + "\n"
                  + " Found:\n" + _existingPair);
        }
        // Reached only when all nine tables matched, which lets the open proceed.
        return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ba302e496e2ff7d99638553557656175", "2bd61fa98231784521b6c81e4c27ef20");
    // The open callback built above is attached to the helper configuration here. Its methods run
    // only through the helper that config.sqliteOpenHelperFactory builds from it.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    // The file name comes straight from the Room configuration.
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The helper factory from the configuration builds the helper; no file is opened yet, since
    // the callbacks above run only when the helper's database is first requested.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps stay empty. The name list must be the same
    // nine tables createAllTables creates.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to a table left out of this list would never reach its observers.
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "coduj","hdpgy","bvmjr","veiio","hlfjh","nxuab","mikdhf","zshaj","pbspc");
  }

  /**
   * Double-checked locking: the first null check skips the lock once the DAO exists, and the
   * second check inside the lock stops two threads that both saw null from each building one. For
   * example, if two threads call at once on a fresh database, one builds the MemberDaoImpl and the
   * other, entering the lock afterwards, returns that same instance.
   */
  @Override
  public MemberDao getSizeDao() {
    if (progressDao != null) {
      return progressDao;
    } else {
      synchronized(this) {
        if(progressDao == null) {
          progressDao = new MemberDaoImpl(this);
        }
        return progressDao;
      }
    }
  }

  /**
   * Same double-checked pattern; the ValueDao handed out is a RecordDao built with this database.
   */
  @Override
  public ValueDao getCategoryNameDao() {
    if (listDao != null) {
      return listDao;
    } else {
      synchronized(this) {
        if(listDao == null) {
          listDao = new RecordDao(this);
        }
        return listDao;
      }
    }
  }

  /**
   * Same pattern; the AlbumDao returned is a TrackDao built with this database.
   */
  @Override
  public AlbumDao getCategoryDao() {
    if (noteDao != null) {
      return noteDao;
    } else {
      synchronized(this) {
        if(noteDao == null) {
          noteDao = new TrackDao(this);
        }
        return noteDao;
      }
    }
  }

  /**
   * Same pattern; the LinkDao returned is a LinkDaoImpl built with this database.
   */
  @Override
  public LinkDao getBrandDao() {
    if (bookDao != null) {
      return bookDao;
    } else {
      synchronized(this) {
        if(bookDao == null) {
          bookDao = new LinkDaoImpl(this);
        }
        return bookDao;
      }
    }
  }

  /**
   * Same pattern; the NameDao returned is a LinkDao2 built with this database and held in the
   * field linkDao.
   */
  @Override
  public NameDao getCountryNameDao() {
    if (linkDao != null) {
      return linkDao;
    } else {
      synchronized(this) {
        if(linkDao == null) {
          linkDao = new LinkDao2(this);
        }
        return linkDao;
      }
    }
  }

  /**
   * Same pattern; the PageDao returned is a PageDaoImpl built with this database.
   */
  @Override
  public PageDao getColorDao() {
    if (shelfDao != null) {
      return shelfDao;
    } else {
      synchronized(this) {
        if(shelfDao == null) {
          shelfDao = new PageDaoImpl(this);
        }
        return shelfDao;
      }
    }
  }

  /**
   * Same pattern; the ItemDao returned is an ItemDaoImpl built with this database.
   */
  @Override
  public ItemDao getPhotoItemDao() {
    if (itemDao != null) {
      return itemDao;
    } else {
      synchronized(this) {
        if(itemDao == null) {
          itemDao = new ItemDaoImpl(this);
        }
        return itemDao;
      }
    }
  }

  /**
   * Same pattern; the ContentDao returned is an ItemDao2 built with this database and held in the
   * field tagDao.
   */
  @Override
  public ContentDao getCountryDao() {
    if (tagDao != null) {
      return tagDao;
    } else {
      synchronized(this) {
        if(tagDao == null) {
          tagDao = new ItemDao2(this);
        }
        return tagDao;
      }
    }
  }
}
