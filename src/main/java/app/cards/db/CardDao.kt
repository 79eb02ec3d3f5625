package app.cards.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.card3.CardInfoPo
import kotlinx.coroutines.flow.Flow

/**
 * Data access for the cards table of CardInfoDatabase; RoomCardDao is its implementation.
 */
@Dao
interface CardDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(cardList: List<CardInfoPo>): LongArray

    @Query("DELETE FROM cards")
    fun deleteAll()

    @Delete
    suspend fun delete(card: CardInfoPo): Int

    @Query("DELETE FROM cards WHERE autoId = :autoId")
    suspend fun deleteById(autoId: Int): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(card: CardInfoPo): Long

    @Query("SELECT * FROM cards ORDER BY autoId ASC")
    fun getAll(): List<CardInfoPo>

    @Update
    suspend fun update(card: CardInfoPo): Int

    @Update
    fun updateAll(cardList: List<CardInfoPo>): Int

    @Query("SELECT * FROM cards ORDER BY autoId ASC")
    fun observeAll(): Flow<List<CardInfoPo>>

    @Query("SELECT * FROM cards WHERE autoId = :autoId LIMIT 1")
    suspend fun getById(autoId: Int): CardInfoPo?
}
