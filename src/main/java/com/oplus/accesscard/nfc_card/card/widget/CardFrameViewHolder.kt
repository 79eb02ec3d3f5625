/*
 * Holds one card's view and the CardInfo last bound to it; bindCard records the card and then has
 * CardViewBinder fill the view.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.view.View
import com.oplus.accesscard.data.db.CardInfo
import card.nfc.CardViewBinder

class CardFrameViewHolder(view: View) :
    CardFrameListController.Adapter.ViewHolder(view) {

    var cardInfo: CardInfo? = null

    var cardView: View = view

    fun bindCard(nfcCard: CardInfo?) {
        cardInfo = nfcCard
        CardViewBinder.bindCardView(cardView, nfcCard)
    }
}
