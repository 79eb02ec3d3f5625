/*
 * Room row for one card: identifiers, display texts, icons, status fields and a string map, which
 * Room can only persist through a type converter.
 */
package app.card3

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An autoId of 0 lets Room generate the key on insert; updateTime takes the object's creation
 * time.
 */
@Entity(tableName = "cardsEncrypted")
data class CardInfoPoEncrypted(
    @PrimaryKey(autoGenerate = true)
    val autoId: Long = 0L,

    val cardId: String? = null,
    val ssoId: String? = null,
    val openId: String? = null,
    val refId: String? = null,
    val region: String? = null,
    var sort: Int = 0,
    val addTime: Long = 0,
    val typeName: String? = null,
    val subTypeName: String? = null,
    val subTypeTitle: String? = null,
    val subTypeShowName: String? = null,
    val icon: String? = null,
    val darkIcon: String? = null,
    val deactivateStatus: String? = null,
    val deactivateText: String? = null,
    val safeLevel: String? = null,
    val bgUrl: String? = null,
    val ext: Map<String, String>? = null,
    val detail: String? = null,
    val funList: String? = null,
    val updateTime: Long = System.currentTimeMillis(),
    val status: String? = null
)
