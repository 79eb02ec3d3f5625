/*
 * Moves CardInfo from version 4 to 5 by appending nullable TEXT columns ext3, ext2 and ext1, which
 * existing rows receive as NULL, giving an upgraded table the same column set a fresh install
 * creates.
 */
package com.oplus.accesscard.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class CardInfoMigration4To5 extends Migration {
    public CardInfoMigration4To5() {
        super(4, 5);
    }

    @Override // androidx.room.migration.Migration
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `ext3` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `ext2` TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `ext1` TEXT DEFAULT NULL");
    }
}
