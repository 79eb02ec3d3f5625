package com.oplus.accesscard.data.db.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.oplus.accesscard.data.db.CardCoverPo
import com.oplus.accesscard.data.db.CardInfo

/**
 * The access-card database at schema version 5. Room loads AccessCardDataBase_Impl, which builds
 * the tables, checks them and chains the migrations 1 to 5.
 */
@Database(entities = [CardInfo::class, CardCoverPo::class], version = 5, exportSchema = false)
@TypeConverters(CardInfoConverter::class)
abstract class AccessCardDataBase : RoomDatabase() {
    abstract fun cardInfoDao(): CardInfoDao

    abstract fun coverDao(): CardCoverDao
}
