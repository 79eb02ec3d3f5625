/*
 * Moves a version 1 database to version 2 by appending six nullable TEXT columns to CardInfo,
 * which existing rows receive as NULL. The expected schema is compared by column name, so these
 * columns sitting at the end of the table still pass validation even though a fresh install places
 * them elsewhere.
 */
package com.oplus.accesscard.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class CardInfoMigration1To2 extends Migration {
    public CardInfoMigration1To2() {
        super(1, 2);
    }

    @Override // androidx.room.migration.Migration
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `keyAlias` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `nonId` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `uidSecureV2` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `uidSecure` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `uidHash` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `uidIv` TEXT DEFAULT NULL");
    }
}
