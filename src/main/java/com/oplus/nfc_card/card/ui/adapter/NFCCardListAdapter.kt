/*
 * Binds each CardInfo in a mutable list to an inflated card item view and forwards taps on an item
 * to an ItemClickListener. Each bind sets the card's encryption, background, tip icon, name
 * visibility and width from the record. updateCardInfos replaces the list contents but does not
 * notify, so callers must call notifyDataSetChanged afterwards. updateItemWidth stores a width
 * that every later bind applies, then triggers a full rebind.
 */
package com.oplus.nfc_card.card.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import card3.CardTipIcons
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.utils.DisplayUtils
import ui.util.setSafeClickListener as bindClick

class NFCCardListAdapter(val context: Context, private val itemClickListener: ItemClickListener) :
    RecyclerView.Adapter<NFCCardListAdapter.NFCCardListHolder>() {
    /**
     * Read by getItemCount and onBindViewHolder; updateCardInfos refills this same instance rather
     * than replacing it.
     */
    var cardInfos: MutableList<CardInfo> = mutableListOf()
    var itemWidth: Int? = null

    inner class NFCCardListHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {}


    override fun getItemCount(): Int {
        return cardInfos.size
    }

    override fun onBindViewHolder(holder: NFCCardListHolder, position: Int) {
        val cardView = holder.itemView.findViewById<NFCCardView>(R.id.itemImgSelectContent)
        val cardInfo = cardInfos[position]
        cardView?.setEncrypted(cardInfo.encryptType == 2)
        cardView?.setCardBgColorType(cardInfo.bgColorType)
        // Types above 3 are rewritten to 0 on the shared CardInfo object itself, so the change
        // outlives this bind; if the map has no entry for the type, the icon falls back to
        // icon_loc_tip.
        if (cardInfo.cardType > 3) {
            // 针对未知类型的卡片，重置卡片类型为0
            cardInfo.cardType = 0
        }
        cardView?.bindCard(
            CardTipIcons.TIP_ICON_MAP[cardInfo.cardType] ?: R.drawable.icon_loc_tip,
            cardInfo.cardName,
            cardInfo.encryptType
        )
        cardView?.updateVisibility(cardInfo.showCardName, cardInfo.encryptType)
        cardView?.setCardTipVisible(cardInfo.curSwipeCard)
        val layoutParams = cardView?.layoutParams as? ConstraintLayout.LayoutParams
        itemWidth?.let {
            layoutParams?.width = it
        }
        // Both branches set the margin because holders are recycled: a view that once sat at
        // position 0 would otherwise keep its 12dp top margin at another position.
        layoutParams?.let {
            if (position == 0) {
                it.topMargin = DisplayUtils.dpToPxWithContext(context, 12f)
                cardView?.layoutParams = it
            } else {
                it.topMargin = 0
                cardView?.layoutParams = it
            }
        }
        holder.itemView.bindClick {
            itemClickListener.onItemClick(cardInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NFCCardListHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.nfc_card_item, parent, false)
        return NFCCardListHolder(view)
    }

    /**
     * Assumes at least one card; on an empty list the index access throws
     * IndexOutOfBoundsException.
     */
    fun getFirstCardInfo(): CardInfo {
        return cardInfos[0]
    }

    fun updateCardInfos(cardInfos: List<CardInfo>) {
        this.cardInfos.clear()
        this.cardInfos.addAll(cardInfos)
    }

    fun updateItemWidth(width: Int) {
        this.itemWidth = width
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClick(cardInfo: CardInfo)
    }
}
