/*
 * Moves CardInfo from version 3 to 4 by rebuilding the table, since SQLite's ALTER TABLE cannot
 * change existing column definitions or drop columns. A new table with the target definitions is
 * created, rows are copied across by column name, the old table is dropped and the new one renamed
 * into its place. Only the 28 listed columns survive; any other column the version 3 table held is
 * discarded.
 */
package com.oplus.accesscard.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class CardInfoMigration3To4 extends Migration {
    public CardInfoMigration3To4() {
        super(3, 4);
    }

    @Override // androidx.room.migration.Migration
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `_new_CardInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nonId` TEXT, `uid` TEXT, `uidHash` TEXT, `uidSecure` TEXT, `uidIv` TEXT, `keyAlias` TEXT, `uidSecureV2` TEXT, `sak` TEXT, `atqa` TEXT, `cardType` INTEGER NOT NULL, `cardName` TEXT, `showCardName` INTEGER NOT NULL, `cardDesc` TEXT, `needNFC` INTEGER NOT NULL, `isValid` INTEGER NOT NULL, `iconUrl` TEXT, `bgUrl` TEXT, `bgColorType` INTEGER, `curSwipeCard` INTEGER NOT NULL, `deepLink` TEXT, `extData` TEXT, `encryptType` INTEGER NOT NULL, `isNfcA` INTEGER NOT NULL, `isMifareClassic` INTEGER NOT NULL, `parameterIndex` TEXT NOT NULL DEFAULT 'access-index-default', `coverId` TEXT, `createTime` INTEGER)");
        // The copy keeps each row's id; an old row holding NULL in a column the new table marks
        // NOT NULL, such as parameterIndex, makes this INSERT fail, because an explicit NULL does
        // not fall back to the column default.
        database.execSQL("INSERT INTO `_new_CardInfo` (`cardName`,`keyAlias`,`nonId`,`uidSecureV2`,`curSwipeCard`,`uid`,`coverId`,`uidSecure`,`id`,`iconUrl`,`sak`,`isMifareClassic`,`bgColorType`,`isNfcA`,`isValid`,`cardType`,`atqa`,`showCardName`,`needNFC`,`deepLink`,`createTime`,`extData`,`uidHash`,`cardDesc`,`uidIv`,`parameterIndex`,`encryptType`,`bgUrl`) SELECT `cardName`,`keyAlias`,`nonId`,`uidSecureV2`,`curSwipeCard`,`uid`,`coverId`,`uidSecure`,`id`,`iconUrl`,`sak`,`isMifareClassic`,`bgColorType`,`isNfcA`,`isValid`,`cardType`,`atqa`,`showCardName`,`needNFC`,`deepLink`,`createTime`,`extData`,`uidHash`,`cardDesc`,`uidIv`,`parameterIndex`,`encryptType`,`bgUrl` FROM `CardInfo`");
        database.execSQL("DROP TABLE `CardInfo`");
        database.execSQL("ALTER TABLE `_new_CardInfo` RENAME TO `CardInfo`");
        // Dropping the old table removed any index on it, so the unique index on id is recreated
        // on the renamed table to match the expected schema.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CardInfo_id` ON `CardInfo` (`id`)");
    }
}
