/*
 * Builds the Room database behind a two-table card store, `cards` and `cardOrder`, at schema
 * version 1. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates
 * both tables and forwards create, open and destructive-migration events to the registered
 * callbacks. createInvalidationTracker watches the same two tables, so observers of either table
 * hear about writes. The two DAO accessors each build one instance lazily under double-checked
 * locking and hand it this database, so both DAOs share the single open helper. onOpen must run
 * before any query, because it stores the opened connection in mDatabase and starts change
 * tracking.
 */
package com.cyvonia.home.db.v1;

import app.cards.db.CardDao;
import app.cards.db.CardOrderDao;
import app.cards.db.RoomCardDao;
import carddb.RoomCardOrderDao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CardInfoDatabase_Impl extends CardInfoDatabase {
  // Stays null until the first cardInfoDao call. It is volatile so the unlocked read in the
  // accessor sees a fully built DAO published by another thread.
  private volatile CardDao _cardInfoDao;

  private volatile CardOrderDao _cardOrderDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(
      @NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper compares the identity hash it was given with the row stored in
    // room_master_table. On a mismatch it runs migrations or this delegate's validation before the
    // database is used.
    final SupportSQLiteOpenHelper.Callback _openCallback =
        new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
            // Only autoId, sort and addTime are NOT NULL; every other column accepts null. Any
            // change here must be mirrored in the expected column map in onValidateSchema, or
            // validation fails on the next open.
            db.execSQL("CREATE TABLE IF NOT EXISTS `cards` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardId` TEXT, `ssoId` TEXT, `openId` TEXT, `refId` TEXT, `region` TEXT, `sort` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, `typeName` TEXT, `subTypeName` TEXT, `subTypeTitle` TEXT, `subTypeShowName` TEXT, `icon` TEXT, `darkIcon` TEXT, `status` TEXT, `statusText` TEXT, `safeLevel` TEXT, `bgUrl` TEXT, `ext` TEXT, `detail` TEXT, `funList` TEXT)");
            // cardId is the primary key, so each card has at most one order row, and a second row
            // with the same cardId conflicts.
            db.execSQL("CREATE TABLE IF NOT EXISTS `cardOrder` (`cardId` TEXT NOT NULL, `sort` INTEGER NOT NULL, `ssoid` TEXT, PRIMARY KEY(`cardId`))");
            // The master table keeps one fixed row keyed by id 42. INSERT OR REPLACE overwrites
            // that row instead of adding another, so it always holds the current identity hash.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8bb8f40339534c133899f07555bf22db')");
          }

          @Override
          public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
            // This runs only for a destructive migration. It drops the two data tables and leaves
            // room_master_table in place, then tells each callback so it can react to the lost
            // data.
            db.execSQL("DROP TABLE IF EXISTS `cards`");
            db.execSQL("DROP TABLE IF EXISTS `cardOrder`");
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onDestructiveMigration(db);
              }
            }
          }

          @Override
          public void onCreate(@NonNull final SupportSQLiteDatabase db) {
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(db);
              }
            }
          }

          @Override
          public void onOpen(@NonNull final SupportSQLiteDatabase db) {
            // The order matters here. The connection is stored first, then change tracking is set
            // up on it, and only then do user callbacks run, so a callback that queries or writes
            // already goes through a tracked database.
            mDatabase = db;
            internalInitInvalidationTracker(db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(db);
              }
            }
          }

          @Override
          public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
            // This removes full-text-search sync triggers before any migration step runs, so a
            // migration can change tables without stale triggers firing.
            DBUtil.dropFtsSyncTriggers(db);
          }

          @Override
          public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
          }

          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(
              @NonNull final SupportSQLiteDatabase db) {
            // The expected columns are built as name, type, NOT NULL flag, primary-key position
            // and default value. Position 1 marks the only key column, autoId, and 0 marks a
            // column outside the key. The capacity 21 matches the 21 columns of the CREATE
            // statement.
            final HashMap<String, TableInfo.Column> _columnsCards = new HashMap<String, TableInfo.Column>(21);
            _columnsCards.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("cardId", new TableInfo.Column("cardId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("ssoId", new TableInfo.Column("ssoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("openId", new TableInfo.Column("openId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("refId", new TableInfo.Column("refId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("typeName", new TableInfo.Column("typeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("subTypeName", new TableInfo.Column("subTypeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("subTypeTitle", new TableInfo.Column("subTypeTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("subTypeShowName", new TableInfo.Column("subTypeShowName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("darkIcon", new TableInfo.Column("darkIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("statusText", new TableInfo.Column("statusText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("safeLevel", new TableInfo.Column("safeLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("bgUrl", new TableInfo.Column("bgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCards.put("funList", new TableInfo.Column("funList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCards = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesCards = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoCards = new TableInfo("cards", _columnsCards, _foreignKeysCards, _indicesCards);
            // Reads the table's real structure from the open file and compares columns, foreign
            // keys and indices. On any difference it returns a failure that names the entity class
            // and prints the expected and found structures; RoomOpenHelper then refuses to open
            // the database.
            final TableInfo _existingCards = TableInfo.read(db, "cards");
            if (!_infoCards.equals(_existingCards)) {
              return new RoomOpenHelper.ValidationResult(false, "cards(com.cyvonia.home.data.po.CardInfoPo).\n"
                      + " Expected:\n" + _infoCards + "\n"
                      + " Found:\n" + _existingCards);
            }
            // cardOrder is checked only after cards has passed, so a failure report names just the
            // first table that differs.
            final HashMap<String, TableInfo.Column> _columnsCardOrder = new HashMap<String, TableInfo.Column>(3);
            _columnsCardOrder.put("cardId", new TableInfo.Column("cardId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCardOrder.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsCardOrder.put("ssoid", new TableInfo.Column("ssoid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysCardOrder = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesCardOrder = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoCardOrder = new TableInfo("cardOrder", _columnsCardOrder, _foreignKeysCardOrder, _indicesCardOrder);
            final TableInfo _existingCardOrder = TableInfo.read(db, "cardOrder");
            if (!_infoCardOrder.equals(_existingCardOrder)) {
              return new RoomOpenHelper.ValidationResult(false, "cardOrder(com.cyvonia.home.data.po.CardOrderPo).\n"
                      + " Expected:\n" + _infoCardOrder + "\n"
                      + " Found:\n" + _existingCardOrder);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "8bb8f40339534c133899f07555bf22db", "c50af7c2a65345a935da1cffdfce83ba");
    // The file name comes from the Room configuration, and the RoomOpenHelper above is the
    // callback. The configured factory then builds the SQLite helper that Room opens connections
    // through.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Change tracking covers only these two tables, with no shadow tables or views, so a write to
    // either one invalidates observers of that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cards","cardOrder");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, because deleting rows and running VACUUM block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cards`");
      _db.execSQL("DELETE FROM `cardOrder`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in finally even when a delete fails. The WAL checkpoint pushes the changes
      // into the main file. VACUUM is skipped while an outer transaction is still open, because
      // SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is always empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required, so the set is always empty.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its implementation says it needs. Room can
    // then supply those converters when the DAO is created.
    _typeConvertersMap.put(CardDao.class, RoomCardDao.getRequiredConverters());
    _typeConvertersMap.put(CardOrderDao.class, RoomCardOrderDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CardDao cardInfoDao() {
    // This is double-checked locking. The fast path returns the cached DAO without locking;
    // otherwise the null check is repeated under the lock, so two racing threads still create only
    // one RoomCardDao.
    if (_cardInfoDao != null) {
      return _cardInfoDao;
    } else {
      synchronized(this) {
        if(_cardInfoDao == null) {
          _cardInfoDao = new RoomCardDao(this);
        }
        return _cardInfoDao;
      }
    }
  }

  @Override
  public CardOrderDao cardOrderDao() {
    // Uses the same double-checked pattern as cardInfoDao, so only one RoomCardOrderDao is ever
    // created for this database.
    if (_cardOrderDao != null) {
      return _cardOrderDao;
    } else {
      synchronized(this) {
        if(_cardOrderDao == null) {
          _cardOrderDao = new RoomCardOrderDao(this);
        }
        return _cardOrderDao;
      }
    }
  }
}
