/*
 * Room data-access interface for the cardsEncrypted table. Reads return CardInfoPoEncrypted rows
 * ordered by autoId or by sort, and writes insert, update or delete rows by entity, autoId or
 * cardId. observeCards gives a Flow that Room re-emits whenever the table changes.
 */
package cards

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.card3.CardInfoPoEncrypted
import kotlinx.coroutines.flow.Flow

@Dao
interface CardDao {
    @Query("SELECT * FROM cardsEncrypted ORDER BY autoId ASC")
    fun getAllCards(): List<CardInfoPoEncrypted>

    @Query("SELECT * FROM cardsEncrypted ORDER BY autoId ASC")
    fun observeCards(): Flow<List<CardInfoPoEncrypted>>

    /**
     * REPLACE means a new row that clashes on a primary or unique key removes the old row and is
     * inserted in its place; the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCard(card: CardInfoPoEncrypted): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCards(cards: List<CardInfoPoEncrypted>): LongArray

    @Query("SELECT COUNT(*) FROM cardsEncrypted")
    fun getCount(): Int

    /**
     * Matches rows by the entity's primary key and returns how many rows changed, so 0 means no
     * such row existed.
     */
    @Update
    suspend fun updateCard(card: CardInfoPoEncrypted): Int

    @Update
    fun updateCards(cards: List<CardInfoPoEncrypted>): Int

    @Query("SELECT * FROM cardsEncrypted WHERE autoId = :autoId LIMIT 1")
    suspend fun getCardByAutoId(autoId: Long): CardInfoPoEncrypted?

    @Query("DELETE FROM cardsEncrypted WHERE autoId = :cardId")
    suspend fun deleteByAutoId(cardId: Long): Int

    /**
     * Cards with equal sort values fall back to insertion order through autoId.
     */
    @Query("SELECT * FROM cardsEncrypted ORDER BY sort ASC, autoId ASC")
    fun getSortedCards(): List<CardInfoPoEncrypted>

    @Delete
    suspend fun deleteCard(card: CardInfoPoEncrypted): Int

    @Query("SELECT * FROM cardsEncrypted WHERE cardId = :cardId LIMIT 1")
    suspend fun getCardByCardId(cardId: String): CardInfoPoEncrypted?

    @Query("DELETE FROM cardsEncrypted WHERE cardId = :cardId")
    suspend fun deleteByCardId(cardId: String): Int

    @Query("DELETE FROM cardsEncrypted")
    fun deleteAll()
}
