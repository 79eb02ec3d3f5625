/*
 * Defines a Room entity for the cards table, where each row holds one card's identifiers, display
 * texts, icons, status and extra data.
 */
package app.card3

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every column except autoId is optional. Leaving autoId at 0 lets Room assign a new key on
 * insert, and sort is the only field that can be changed in place.
 */
@Deprecated("")
@Entity(tableName = "cards")
data class CardInfoPo(
    @PrimaryKey(autoGenerate = true)
    val autoId: Long = 0,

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

    val status: String? = null,

    val statusText: String? = null,

    val safeLevel: String? = null,

    val bgUrl: String? = null,

    val ext: Map<String, String>? = null,

    val detail: String? = null,

    val funList: String? = null,
)
