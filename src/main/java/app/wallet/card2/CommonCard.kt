/*
 * Models one wallet card as returned for the card list, with nullable descriptive fields, a
 * mutable sort position and optional extension maps and function lists. Equality and hashing come
 * from a hand-built JSON-like toString, so which fields that string includes decides which cards
 * count as the same.
 */
package app.wallet.card2

import com.cyvonia.api.wallet.CardFunctionDto

data class CommonCard(
    val cardId: String? = null,
    val ssoId: String? = null,
    val openId: String? = null,
    val refId: String? = null, // id
    val region: String? = null, // 卡片区域
    var sort: Int = 0,          // 排序
    val addTime: Long = 0,      // timestamp
    val typeName: String? = null,  // common card type
    val subTypeName: String? = null,   // common card sub type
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
    val funList: List<CardFunctionDto>? = null,
    val status:String? = null
) {
    // Two cards are equal when their toString() representations match
    override fun equals(other: Any?): Boolean {
        // Because toString leaves out ssoId, sort and status, cards that differ only in those
        // fields compare equal. A null other gives the string "null", which never matches the
        // leading brace.
        return toString() == other.toString()
    }

    /**
     * This derives from the same string as equals, so the two stay consistent, and changing the
     * mutable sort never shifts a card's hash bucket.
     */
    override fun hashCode(): Int {
        return toString().hashCode()
    }

    /**
     * A null string field is written as the quoted text "null". The ext and funList fields use
     * their own toString forms without quotes.
     */
    override fun toString(): String {
        return """
        |{
        |  "cardId": "$cardId",
        |  "openId": "$openId",
        |  "refId": "$refId",
        |  "region": "$region",
        |  "addTime": $addTime,
        |  "typeName": "$typeName",
        |  "subTypeName": "$subTypeName",
        |  "subTypeTitle": "$subTypeTitle",
        |  "subTypeShowName": "$subTypeShowName",
        |  "icon": "$icon",
        |  "darkIcon": "$darkIcon",
        |  "deactivateStatus": "$deactivateStatus",
        |  "deactivateText": "$deactivateText",
        |  "safeLevel": "$safeLevel",
        |  "bgUrl": "$bgUrl",
        |  "ext": $ext,
        |  "detail": "$detail",
        |  "funList": $funList
        |}
        """.trimMargin()
    }

    companion object {
        const val TYPE_GOPAY = "GOPAY" // go pay
        const val TYPE_ACCESS = "ACCESS" // 门禁
        const val TYPE_BOARDING_PASSES = "BOARDING_PASSES" // 机票
        const val TYPE_MEMBERSHIP_CARD = "MEMBERSHIP_CARD" //  会员卡
        const val TYPE_EVENT_TICKETS = "EVENT_TICKETS" //  ticket
        const val STATE_ON = "ON"
        const val STATE_OFF = "OFF"

        const val TYPE_PAYMENT = "PAYMENT" //  支付卡
        const val TYPE_KEY = "KEY" //  钥匙
        const val TYPE_PASSES = "PASSES"
        const val TYPE_SHOPEE = "SHOPEE"

    }
}
