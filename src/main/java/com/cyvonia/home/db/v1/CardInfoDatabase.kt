/*
 * Room database holding two tables, card info and card order, kept in a file named
 * "cards_database". Callers get it only through getInstance, which builds one shared instance on
 * first use under a lock. Because the builder uses fallbackToDestructiveMigration, a schema
 * version change with no migration drops and recreates the tables, losing stored cards.
 */
package com.cyvonia.home.db.v1

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.card3.CardInfoPo
import app.card3.CardOrderPo
import app.cards.db.CardDao
import app.cards.db.CardOrderDao
import com.cyvonia.home.db.RoomConverters

        @Database(entities = [
        CardInfoPo::class,
        CardOrderPo::class
        ], version = 1, exportSchema = false)
        @TypeConverters(RoomConverters::class)
        abstract class CardInfoDatabase : RoomDatabase() {

            @Deprecated("")
            abstract fun cardInfoDao(): CardDao

            abstract fun cardOrderDao(): CardOrderDao

            companion object {

                @Volatile
                private var INSTANCE: CardInfoDatabase? = null

                fun getInstance(context: Context): CardInfoDatabase {
                    return INSTANCE ?: synchronized(this) {
                        // Second check inside the lock returns an instance built by a thread that
                        // held the lock first, so only one database is ever built.
                        INSTANCE?.let { return it }
                        val instance = Room.databaseBuilder(
                            context.applicationContext,
                            CardInfoDatabase::class.java,
                            "cards_database"
                        )
                            .fallbackToDestructiveMigration()
                            .build()
                        INSTANCE = instance
                        instance
                    }
                }
            }
        }
