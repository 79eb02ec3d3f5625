package converter

import com.cyvonia.api.INfcCardService
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.utils.JsonUtils

/**
 * Moves a card between the access-card store's CardInfo and the wallet's NfcCardInfoDto. The two
 * hold the same fields under the same names, so a JSON round trip carries every one of them.
 */
object NfcCardConverter {

    fun toDto(cardInfo: CardInfo?): INfcCardService.NfcCardInfoDto? {
        cardInfo ?: return null
        return JsonUtils.gson.fromJson(JsonUtils.gson.toJson(cardInfo), INfcCardService.NfcCardInfoDto::class.java)
    }

    fun toCardInfo(dto: INfcCardService.NfcCardInfoDto?): CardInfo? {
        dto ?: return null
        return JsonUtils.gson.fromJson(JsonUtils.gson.toJson(dto), CardInfo::class.java)
    }
}
