package app.cards.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.card3.CardOrderPo

/**
 * The saved card order (table cardOrder of CardInfoDatabase); carddb.RoomCardOrderDao implements it.
 */
@Dao
interface CardOrderDao {
    @Query("SELECT * FROM cardOrder")
    fun getAllOrders(): List<CardOrderPo>

    @Query("DELETE FROM cardOrder")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(orders: List<CardOrderPo>): LongArray
}
