/*
 * Feeds a list of CardInfo items into CardFrameListController, creating and binding card views and
 * passing selection, move and close events on to an optional CardActionListener. The card list and
 * an optional card width are set from outside, and each change triggers a full refresh through
 * notifyDataChanged. switchItem reports the move at once and flips the curSwipeCard flags of the
 * two cards. It then posts their item refreshes to the main looper after 200 ms and the finished
 * callback after 400 ms, so the refreshes are queued ahead of the callback.
 */
package com.oplus.accesscard.nfc_card.card.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import card.listener.CardActionListener
import card.nfc.CardViewBinder

class CardFrameAdapter(
    mContext: Context?,
    optListener: CardActionListener?
) : CardFrameListController.Adapter<CardFrameViewHolder>() {

    var context: Context? = mContext
    var listener: CardActionListener? = optListener

    val tag = "CardFrame_Adapter"
    var cards: ArrayList<CardInfo> = java.util.ArrayList()

    /**
     * Null until updateCardWidth is called; while null, bound cards keep the width their layout
     * already gives them.
     */
    var cardWidth: Int? = null

    fun updateCardWidth(width: Int) {
        cardWidth = width
        notifyDataChanged()
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * reach the adapter.
     */
    fun setCardList(list: java.util.ArrayList<CardInfo>) {
        cards.clear()
        cards.addAll(list)
        notifyDataChanged()
    }


    override fun onCardSelected(holder: CardFrameViewHolder?, id: String?) {
        listener?.onCardSelected(holder, id)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun getItemId(position: Int): String? {
        // Out-of-range positions such as -1 or cards.size yield an empty string instead of
        // throwing.
        return if (position in 0..<cards.size) cards[position].uid else ""
    }

    override fun switchItem(
        fromId: String?,
        toId: String?,
        callback: CardFrameListController.Adapter.SwitchCallback
    ) {
        listener?.onCardMoved(fromId, toId)
        Handler(Looper.getMainLooper()).postDelayed({
            callback.onSwitchFinished(true)
        }, 400)

        // An index stays null when its id isn't in the list, and then no refresh is posted for
        // that side.
        var oldIndex: Int? = null
        var newIndex: Int? = null
        for (index in cards.indices) {
            val bean = cards[index]
            if (bean.uid.equals(fromId)) {
                bean.curSwipeCard = false
                oldIndex = index
            } else if (bean.uid.equals(toId)) {
                bean.curSwipeCard = true
                newIndex = index
            }
            // Stops scanning as soon as both cards have been found.
            if (oldIndex != null && newIndex != null) {
                break
            }
        }
        Handler(Looper.getMainLooper()).postDelayed({
            oldIndex?.let { notifyItemChanged(it) }
            newIndex?.let { notifyItemChanged(it) }
        }, 200)
    }

    override fun onUpdateStart() {
        super.onUpdateStart()
        listener?.onClosed()
    }

    override fun onBindViewHolder(holder: CardFrameViewHolder, position: Int) {
        if (position < cards.size) {
            val card = cards[position]
            Log.d(tag, "onBindViewHolder：${card.cardName}")
            val cardContent =
                holder.cardView.findViewById<NFCCardView?>(R.id.itemImgSelectContent)
            var layoutParams = cardContent?.layoutParams
            val layoutParamsConstraint =
                if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null

            // The width is applied only when the content view exists and its layout params are
            // ConstraintLayout params.
            cardWidth?.let { layoutParamsConstraint?.width = it }

            layoutParams = holder.cardView.layoutParams
            (layoutParams as ViewGroup.LayoutParams).height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.cardView.layoutParams = layoutParams
            holder.bindCard(card)
        }
    }

    override fun onCreateViewHolder(viewType: Int): CardFrameViewHolder {
        Log.d(tag, "onCreateViewHolder viewType：$viewType")
        // If inflation yields null, the holder falls back to an empty View, so a holder is still
        // returned.
        val cardView = CardViewBinder.inflateCardView(context) ?: View(context)
        return CardFrameViewHolder(cardView)
    }
}
