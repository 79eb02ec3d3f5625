/*
 * Supplies card-face layouts, binds card data onto face views, and builds detail fragments for
 * boarding-pass and membership cards, plus event tickets when built from parameters. It is
 * registered as the DRouter FaceRouter service. Each method receives a card type string and an
 * optional map, and reads the card object from the map's "card_data_250707" entry with a safe cast
 * to BaseCardVo. A missing or wrongly typed entry therefore becomes null instead of throwing.
 * Unsupported types return null, which lets the caller tell that this provider does not handle
 * them.
 */
package com.cyvonia.home.service

import androidx.fragment.app.Fragment
import account.session.FaceRouter
import com.didi.drouter.annotation.Service
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.data.BaseCustomCardVo
import com.cyvonia.basewallet.ui.cardView.CustomCardView
import com.cyvonia.home.R
import com.cyvonia.home.ui.detail.boarding.BoardingCardPackFragment
import com.cyvonia.home.ui.detail.member.MemberCardPackFragment
import com.cyvonia.home.ui.detail.ticket.TicketCardPackFragment

@Service(function = [FaceRouter::class])
class CardFragmentProvider : FaceRouter {

    /**
     * Maps the type to a face layout resource. For example, "MEMBERSHIP_CARD" gives
     * view_member_switch_card_face, while any other type, including null, gives null.
     */
    override fun getFaceResultCode(cardType: String?, mapData: Map<String, Any>?): Int? {
        when (cardType) {
            "BOARDING_PASSES" -> {
                return R.layout.view_boarding_switch_card_face
            }

            "MEMBERSHIP_CARD" -> {
                return R.layout.view_member_switch_card_face
            }

            else -> return null
        }
    }


    override fun handleFaceView(
        cardType: String?,
        mapData: Map<String, Any>?,
        faceView: android.view.View
    ): Boolean? {
        // Both supported types return true even when nothing is bound, which happens when the view
        // is not a CustomCardView or the card is not a BaseCustomCardVo. Only other types return
        // null.
        if (cardType == "BOARDING_PASSES" || cardType == "MEMBERSHIP_CARD") {
            if (faceView is CustomCardView) {
                val cardVo =
                    mapData?.get("card_data_250707") as? BaseCardVo
                (cardVo as? BaseCustomCardVo)?.let {
                    faceView.setBaseVo(it)
                }
            }
        } else {
            return null
        }
        return true
    }

    override fun createFaceFragment(
        cardType: String?,
        mapData: Map<String, Any>?,
        itemId: String
    ): Fragment? {
        val cardVo =
            mapData?.get("card_data_250707") as? BaseCardVo
        // Here the item ID comes from the caller, whereas createFragmentFromParams passes an empty
        // one.
        return when (cardType) {
            "BOARDING_PASSES" -> {
                BoardingCardPackFragment.createFragment(cardType, itemId, cardVo)
            }

            "MEMBERSHIP_CARD" -> {
                MemberCardPackFragment.newInstance(cardType, itemId, cardVo)
            }

            else -> null
        }
    }

    /**
     * Unlike createFaceFragment, the type is read from the map's "card_type_250707" entry, and
     * EVENT_TICKETS is accepted only on this path.
     */
    override fun createFragmentFromParams(mapData: Map<String, Any>?): Fragment? {
        val cardVo =
            mapData?.get("card_data_250707") as? BaseCardVo
        val cardType = mapData?.get("card_type_250707") as? String
        return when (cardType) {
            "EVENT_TICKETS" -> {
                TicketCardPackFragment.newInstance(cardType, cardVo)
            }

            "BOARDING_PASSES" -> {
                BoardingCardPackFragment.createFragment(cardType, "", cardVo)
            }

            "MEMBERSHIP_CARD" -> {
                MemberCardPackFragment.newInstance(cardType, "", cardVo)
            }

            else -> null
        }
    }

    override fun resolveKey(k: String): String {
        return ""
    }

}
