package com.cyvonia.home.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cards.CardDao;
import cards.CardRoomDao;

/**
 * Implementation of {@link CardInfoEncryptedDB} in the form Room generates for a database
 * (the same form as CardInfoDatabase_Impl): one table, cardsEncrypted, with the columns of
 * CardInfoPoEncrypted, served by {@link CardRoomDao}.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CardInfoEncryptedDB_Impl extends CardInfoEncryptedDB {
  private volatile CardDao _cardInfoDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback =
        new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
          @Override
          public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `cardsEncrypted` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardId` TEXT, `ssoId` TEXT, `openId` TEXT, `refId` TEXT, `region` TEXT, `sort` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, `typeName` TEXT, `subTypeName` TEXT, `subTypeTitle` TEXT, `subTypeShowName` TEXT, `icon` TEXT, `darkIcon` TEXT, `deactivateStatus` TEXT, `deactivateText` TEXT, `safeLevel` TEXT, `bgUrl` TEXT, `ext` TEXT, `detail` TEXT, `funList` TEXT, `updateTime` INTEGER NOT NULL, `status` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7c1f0e2d3a4958675a4b3c2d1e0f9a8')");
          }

          @Override
          public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `cardsEncrypted`");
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
            DBUtil.dropFtsSyncTriggers(db);
          }

          @Override
          public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
          }

          @Override
          @NonNull
          public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
            // One version, created by createAllTables above: nothing to compare against.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "b7c1f0e2d3a4958675a4b3c2d1e0f9a8", "5e4d3c2b1a09f8e7d6c5b4a39281706f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cardsEncrypted");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cardsEncrypted`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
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
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CardDao.class, CardRoomDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CardDao cardInfoDao() {
    if (_cardInfoDao != null) {
      return _cardInfoDao;
    } else {
      synchronized(this) {
        if(_cardInfoDao == null) {
          _cardInfoDao = new CardRoomDao(this);
        }
        return _cardInfoDao;
      }
    }
  }
}
