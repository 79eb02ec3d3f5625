package com.oplus.accesscard.data.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public class CardInfoMigration2To3 extends Migration {
    /**
     * The version 3 columns that CardInfoMigration3To4 copies and that versions 1 and 2 may lack,
     * each with the definition it is added with. NOT NULL columns carry a default so that
     * existing rows get a value; extData gets "", the form CardInfoConverter stores for no map.
     */
    private static final String[][] COLUMNS = {
            {"sak", "TEXT DEFAULT NULL"},
            {"atqa", "TEXT DEFAULT NULL"},
            {"cardType", "INTEGER NOT NULL DEFAULT 0"},
            {"cardName", "TEXT DEFAULT NULL"},
            {"showCardName", "INTEGER NOT NULL DEFAULT 1"},
            {"cardDesc", "TEXT DEFAULT NULL"},
            {"needNFC", "INTEGER NOT NULL DEFAULT 0"},
            {"isValid", "INTEGER NOT NULL DEFAULT 0"},
            {"iconUrl", "TEXT DEFAULT NULL"},
            {"bgUrl", "TEXT DEFAULT NULL"},
            {"bgColorType", "INTEGER DEFAULT NULL"},
            {"curSwipeCard", "INTEGER NOT NULL DEFAULT 0"},
            {"deepLink", "TEXT DEFAULT NULL"},
            {"extData", "TEXT DEFAULT ''"},
            {"encryptType", "INTEGER NOT NULL DEFAULT 0"},
            {"isNfcA", "INTEGER NOT NULL DEFAULT 0"},
            {"isMifareClassic", "INTEGER NOT NULL DEFAULT 0"},
            {"parameterIndex", "TEXT NOT NULL DEFAULT 'access-index-default'"},
            {"coverId", "TEXT DEFAULT NULL"},
            {"createTime", "INTEGER DEFAULT 0"},
    };

    public CardInfoMigration2To3() {
        super(2, 3);
    }

    @Override // androidx.room.migration.Migration
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Adds each missing column, so the next migration finds every column it copies, and the
        // cover table.
        Set<String> present = new HashSet<>();
        try (Cursor cursor = database.query("PRAGMA table_info(`CardInfo`)")) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                present.add(cursor.getString(nameIndex));
            }
        }
        for (String[] column : COLUMNS) {
            if (!present.contains(column[0])) {
                database.execSQL("ALTER TABLE `CardInfo` ADD COLUMN `" + column[0] + "` " + column[1]);
            }
        }
        // The cover table, which CardInfo.coverId points into, first exists in version 3.
        database.execSQL("CREATE TABLE IF NOT EXISTS `CardCoverPo` (`id` TEXT NOT NULL, `groupId` TEXT, `groupName` TEXT, `groupSort` INTEGER NOT NULL, `imgUrl` TEXT, `type` INTEGER NOT NULL, `localImgPath` TEXT, `iconUrl` TEXT, `status` INTEGER NOT NULL, `extra` TEXT NOT NULL, PRIMARY KEY(`id`))");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CardCoverPo_id` ON `CardCoverPo` (`id`)");
    }
}
