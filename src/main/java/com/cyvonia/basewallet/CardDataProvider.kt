/*
 * Exposes, as a DRouter SdkBridge service, a card's id taken from an argument map and the ids of
 * its card views.
 */
package com.cyvonia.basewallet

import com.didi.drouter.annotation.Service
import com.cyvonia.api.basecard.data.BaseCardVo
import sdk.SdkBridge

@Service(function = [SdkBridge::class])
class CardDataProvider : SdkBridge {
    override fun getCardId(args: Map<String, Any?>?): String? {
        // A missing map, a missing key or a value that is not a BaseCardVo gives null instead of
        // throwing.
        val vo: BaseCardVo? = args?.get("card_data_250707") as? BaseCardVo
        return vo?.id
    }

    override fun getCardViewIds(): MutableList<Int> {
        return mutableListOf(
            R.id.vgCardFace,
            R.id.vCardFace,
            R.id.vgCardOperation
        )
    }
}
