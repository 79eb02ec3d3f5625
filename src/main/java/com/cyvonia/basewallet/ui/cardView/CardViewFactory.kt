/*
 * Turns a card value object's type string into the matching wallet card view. createViewForVo
 * builds and fills a view in one call. getViewType and createView split the same choice into an
 * integer code and an empty view, so a caller can create views per code and bind them later.
 */
package com.cyvonia.basewallet.ui.cardView

import android.content.Context
import com.cyvonia.api.basecard.data.BaseCardVo

object CardViewFactory {

    fun createViewForVo(context: Context, vo: BaseCardVo): IBaseWalletCardView {
        val view = when (vo.type) {
            "SHOPEE" -> {
                SPPPayCardFaceView(context, null, 0, 0, true)
            }
            "GOPAY" -> {
                GoPayCardFaceView(context, null, 0, 0, true)
            }
            "ACCESS" -> {
                AccessCardView.create(context)
            }
            "BOARDING_PASSES" -> {
                BoardingPassCardView(context)
            }
            "MEMBERSHIP_CARD" -> {
                MemberCardView(context)
            }
            "EVENT_TICKETS" -> {
                TicketCardView(context)
            }
            else -> {
                BaseWalletCardView(context)
            }
        }
        // Every branch yields an IBaseWalletCardView, so the value object is bound the same way
        // whatever view was picked, and an unknown type gets the generic BaseWalletCardView.
        view.setBaseVo(vo)
        return view
    }

    /**
     * Creates an empty view for a view type as returned by [getViewType].
     */
    fun createView(context: Context, viewType: Int): IBaseWalletCardView {
        // These codes must match getViewType: for example, "GOPAY" maps to 2 there, and 2 builds
        // GoPayCardFaceView here.
        return when (viewType) {
            1 -> SPPPayCardFaceView(context, null, 0, 0, true)
            2 -> GoPayCardFaceView(context, null, 0, 0, true)
            3 -> AccessCardView.create(context)
            4 -> BoardingPassCardView(context)
            5 -> MemberCardView(context)
            6 -> TicketCardView(context)
            else -> BaseWalletCardView(context)
        }
    }

    fun getViewType(vo: BaseCardVo): Int {
        return when (vo.type) {
            "SHOPEE" -> {
                1
            }
            "GOPAY" -> {
                2
            }
            "ACCESS" -> {
                3
            }
            "BOARDING_PASSES" -> {
                4
            }
            "MEMBERSHIP_CARD" -> {
                5
            }
            "EVENT_TICKETS" -> {
                6
            }
            else -> {
                0
            }
        }
    }
}
