/*
 * Room row keeping each cardId's sort position, one row per card.
 */
package app.card3

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cardOrder")
data class CardOrderPo(
    @PrimaryKey
    val cardId: String = "",
    var sort: Int = 0,
    val ssoid: String? = null
)
