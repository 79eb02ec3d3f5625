/*
 * Room database implementation for two tables, CardInfo and CardCoverPo. It hands out one lazily
 * built DAO per table, builds the open helper that creates, migrates and checks the version 5
 * schema, and feeds table writes into an invalidation tracker. On open, RoomOpenHelper drives the
 * delegate below: createAllTables for a new file, or the migrations from getAutoMigrations for an
 * older one. onValidateSchema then compares the live tables with the expected shape, and onOpen
 * runs last. The DDL in createAllTables, the TableInfo built in onValidateSchema and the identity
 * hash must describe the same schema; a change to one that is not mirrored in the others makes the
 * check fail when the file is opened or migrated.
 */
package com.oplus.accesscard.data.db.dao;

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

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccessCardDataBase_Impl extends AccessCardDataBase {
    /**
     * Cached DAO instances, null until first requested; volatile so the unlocked null check in the
     * getters sees an instance fully built by another thread.
     */
    private volatile CardCoverDao cardCoverDao;
    private volatile CardInfoDao cardInfoDao;

    /**
     * Double-checked lazy creation: the unsynchronized read returns quickly once the DAO exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * a CardInfoDaoImpl.
     */
    @Override // com.oplus.accesscard.data.db.dao.AccessCardDataBase
    public CardInfoDao cardInfoDao() {
        CardInfoDao cardInfoDao2;
        if (this.cardInfoDao != null) {
            return this.cardInfoDao;
        }
        synchronized (this) {
            if (this.cardInfoDao == null) {
                this.cardInfoDao = new CardInfoDaoImpl(this);
            }
            // Read back inside the lock so the value returned is the one stored, whichever thread
            // built it.
            cardInfoDao2 = this.cardInfoDao;
        }
        return cardInfoDao2;
    }

    /**
     * Same double-checked pattern as cardInfoDao on the same monitor (this), so the two getters
     * can briefly block each other but never build a second CardCoverDaoImpl.
     */
    @Override // com.oplus.accesscard.data.db.dao.AccessCardDataBase
    public CardCoverDao coverDao() {
        CardCoverDao cardCoverDao2;
        if (this.cardCoverDao != null) {
            return this.cardCoverDao;
        }
        synchronized (this) {
            if (this.cardCoverDao == null) {
                this.cardCoverDao = new CardCoverDaoImpl(this);
            }
            cardCoverDao2 = this.cardCoverDao;
        }
        return cardCoverDao2;
    }

    /**
     * Empties both tables in one transaction, so no reader sees CardInfo cleared while CardCoverPo
     * still holds rows; the tables, indices and schema version remain.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed when the
        // database was built, since the deletes and VACUUM below can take long.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CardInfo`");
            _db.execSQL("DELETE FROM `CardCoverPo`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded; if setTransactionSuccessful was not
            // reached, ending the transaction rolls the deletes back.
            super.endTransaction();
            // A full WAL checkpoint moves pending log pages into the main file before VACUUM, and
            // the returned cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller already
            // had an outer one open; the freed pages then stay in the file.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Registers both tables, with no shadow-table mapping and no views, so observers of queries on
     * CardInfo or CardCoverPo are told when either is written; a table added to the schema but
     * left out here would never notify its observers.
     */
    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        Map<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, new HashMap<String, String>(0), viewTables, "CardInfo", "CardCoverPo");
    }

    /**
     * Wraps a RoomOpenHelper as the SQLite callback; the 5 given to the delegate is the schema
     * version, and the two strings are the identity hash written to room_master_table and an
     * older-format hash Room also accepts for an existing file.
     */
    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Fresh-install DDL for the version 5 schema; every column, type, NOT NULL flag
                // and default must match onValidateSchema, and a file upgraded through the
                // migrations must end in the same shape.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CardInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nonId` TEXT, `uid` TEXT, `uidHash` TEXT, `uidSecure` TEXT, `uidIv` TEXT, `keyAlias` TEXT, `uidSecureV2` TEXT, `sak` TEXT, `atqa` TEXT, `cardType` INTEGER NOT NULL, `cardName` TEXT, `showCardName` INTEGER NOT NULL, `cardDesc` TEXT, `needNFC` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `iconUrl` TEXT, `bgUrl` TEXT, `bgColorType` INTEGER, `curSwipeCard` INTEGER NOT NULL, `deepLink` TEXT, `extData` TEXT, `encryptType` INTEGER NOT NULL, `isNfcA` INTEGER NOT NULL, `isMifareClassic` INTEGER NOT NULL, `parameterIndex` TEXT NOT NULL DEFAULT 'access-index-default', `coverId` TEXT, `createTime` INTEGER, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CardInfo_id` ON `CardInfo` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CardCoverPo` (`id` TEXT NOT NULL, `groupId` TEXT, `groupName` TEXT, `groupSort` INTEGER NOT NULL, `imgUrl` TEXT, `type` INTEGER NOT NULL, `localImgPath` TEXT, `iconUrl` TEXT, `status` INTEGER NOT NULL, `extra` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CardCoverPo_id` ON `CardCoverPo` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Keeps a single row under the fixed id 42 via INSERT OR REPLACE; Room reads this
                // hash on each open to detect a file whose schema does not match this code.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '372319bc35a7abcdee47a936f4919b5b')");
            }

            // Used when Room falls back to a destructive migration: both tables are dropped, each
            // registered callback gets onDestructiveMigration, and Room then calls createAllTables
            // to rebuild them empty.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `CardInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `CardCoverPo`");
                // mCallbacks may be null when no callback was registered, so each loop is guarded.
                if (AccessCardDataBase_Impl.this.mCallbacks != null) {
                    int _size = AccessCardDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AccessCardDataBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs once after the tables are first created, letting each registered callback seed
            // or adjust the new file.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                if (AccessCardDataBase_Impl.this.mCallbacks != null) {
                    int _size = AccessCardDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AccessCardDataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before user callbacks run, so a
                // callback that reads or writes through this database already has its changes
                // tracked.
                AccessCardDataBase_Impl.this.mDatabase = _db;
                AccessCardDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (AccessCardDataBase_Impl.this.mCallbacks != null) {
                    int _size = AccessCardDataBase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AccessCardDataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops any full-text-search sync triggers before migrations reshape the tables;
                // this schema declares no full-text-search tables, so normally there is nothing to
                // drop.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing to restore after migrating, matching the absence of full-text-search tables
            // here.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Checks the live tables one at a time and stops at the first mismatch; Room turns an
            // invalid result into an exception whose message carries the Expected and Found dumps
            // built below.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsCardInfo = new HashMap<>(31);
                // Arguments are name, SQL type, NOT NULL flag, primary-key position (1 for id, 0
                // for every other column) and SQL default; the map is keyed by name, so columns
                // appended at the end by ALTER TABLE still match.
                _columnsCardInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCardInfo.put("nonId", new TableInfo.Column("nonId", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("uidHash", new TableInfo.Column("uidHash", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("uidSecure", new TableInfo.Column("uidSecure", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("uidIv", new TableInfo.Column("uidIv", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("keyAlias", new TableInfo.Column("keyAlias", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("uidSecureV2", new TableInfo.Column("uidSecureV2", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("sak", new TableInfo.Column("sak", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("atqa", new TableInfo.Column("atqa", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("cardType", new TableInfo.Column("cardType", "INTEGER", true, 0, null, 1));
                _columnsCardInfo.put("cardName", new TableInfo.Column("cardName", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("showCardName", new TableInfo.Column("showCardName", "INTEGER", true, 0, null, 1));
                _columnsCardInfo.put("cardDesc", new TableInfo.Column("cardDesc", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("needNFC", new TableInfo.Column("needNFC", "INTEGER", true, 0, null, 1));
                _columnsCardInfo.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                _columnsCardInfo.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("bgUrl", new TableInfo.Column("bgUrl", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("bgColorType", new TableInfo.Column("bgColorType", "INTEGER", false, 0, null, 1));
                _columnsCardInfo.put("curSwipeCard", new TableInfo.Column("curSwipeCard", "INTEGER", true, 0, null, 1));
                _columnsCardInfo.put("deepLink", new TableInfo.Column("deepLink", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("extData", new TableInfo.Column("extData", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("encryptType", new TableInfo.Column("encryptType", "INTEGER", true, 0, null, 1));
                _columnsCardInfo.put("isNfcA", new TableInfo.Column("isNfcA", "INTEGER", true, 0, null, 1));
                _columnsCardInfo.put("isMifareClassic", new TableInfo.Column("isMifareClassic", "INTEGER", true, 0, null, 1));
                // The default is kept as SQL text, quotes included, because it is compared with
                // the default expression SQLite reports for the live column.
                _columnsCardInfo.put("parameterIndex", new TableInfo.Column("parameterIndex", "TEXT", true, 0, "'access-index-default'", 1));
                _columnsCardInfo.put("coverId", new TableInfo.Column("coverId", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, 1));
                _columnsCardInfo.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, 1));
                _columnsCardInfo.put("ext3", new TableInfo.Column("ext3", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCardInfo = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCardInfo = new HashSet<>(1);
                _indicesCardInfo.add(new TableInfo.Index("index_CardInfo_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
                TableInfo _infoCardInfo = new TableInfo("CardInfo", _columnsCardInfo, _foreignKeysCardInfo, _indicesCardInfo);
                // Reads the live table's columns, foreign keys and indices; the comparison catches
                // a migration that left out a column, set a NOT NULL flag wrongly or omitted
                // index_CardInfo_id.
                TableInfo _existingCardInfo = TableInfo.read(_db, "CardInfo");
                if (!_infoCardInfo.equals(_existingCardInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "CardInfo(com.oplus.accesscard.data.db.CardInfo).\n Expected:\n" + _infoCardInfo + "\n Found:\n" + _existingCardInfo);
                }
                // Same check for CardCoverPo, keyed by its TEXT primary key id; it is reached only
                // when CardInfo already matched.
                HashMap<String, TableInfo.Column> _columnsCardCoverPo = new HashMap<>(10);
                _columnsCardCoverPo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsCardCoverPo.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, 1));
                _columnsCardCoverPo.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                _columnsCardCoverPo.put("groupSort", new TableInfo.Column("groupSort", "INTEGER", true, 0, null, 1));
                _columnsCardCoverPo.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, 1));
                _columnsCardCoverPo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsCardCoverPo.put("localImgPath", new TableInfo.Column("localImgPath", "TEXT", false, 0, null, 1));
                _columnsCardCoverPo.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
                _columnsCardCoverPo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsCardCoverPo.put("extra", new TableInfo.Column("extra", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCardCoverPo = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCardCoverPo = new HashSet<>(1);
                _indicesCardCoverPo.add(new TableInfo.Index("index_CardCoverPo_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
                TableInfo _infoCardCoverPo = new TableInfo("CardCoverPo", _columnsCardCoverPo, _foreignKeysCardCoverPo, _indicesCardCoverPo);
                TableInfo _existingCardCoverPo = TableInfo.read(_db, "CardCoverPo");
                if (!_infoCardCoverPo.equals(_existingCardCoverPo)) {
                    return new RoomOpenHelper.ValidationResult(false, "CardCoverPo(com.oplus.accesscard.data.db.CardCoverPo).\n Expected:\n" + _infoCardCoverPo + "\n Found:\n" + _existingCardCoverPo);
                }
                // Both tables matched, so opening proceeds with no error message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "372319bc35a7abcdee47a936f4919b5b", "f687dede5fd3f7f9cef7ff531456e14f");
        // The file name and the helper factory both come from the Room configuration; the factory
        // builds the real helper around the callback above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Returns hand-written Migration objects; Room adds them to its migration container and walks
     * an older file up to version 5, e.g. 3 to 4 and then 4 to 5 for a file at version 3. The map
     * argument is unused because none of these needs an AutoMigrationSpec.
     */
    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // A fresh list on each call; the order here does not decide the path, since Room picks
        // each step by its start and end versions.
        return Arrays.asList(new Migration[]{new CardInfoMigration1To2(), new CardInfoMigration2To3(), new CardInfoMigration3To4(), new CardInfoMigration4To5()});
    }

    /**
     * Empty because no migration here needs a spec, so the builder need not be given any.
     */
    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    /**
     * Maps each DAO interface to the converter classes its implementation needs; when the database
     * is built, Room checks that every listed converter was supplied.
     */
    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(CardInfoDao.class, CardInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CardCoverDao.class, CardCoverDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
