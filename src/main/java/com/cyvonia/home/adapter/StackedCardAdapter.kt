/*
 * Shows wallet cards as a reorderable stack: each row hosts a card view taken from CardViewPool
 * and given back to it when the row is released or recycled. Reordering comes through onItemMoved
 * during a drag or moveCard from code; both swap cards in place, notify the move and report the
 * new order. updateCards adopts a new list only when it is mutable and then sends a page view
 * event with the order. Row clicks send a click event before calling clickCallBack.
 */
package com.cyvonia.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cardpool.CardViewPool
import app.util6.Logger
import com.cyvonia.api.basecard.data.BaseCardVo
import com.cyvonia.basewallet.data.BasePayCardVo
import com.cyvonia.basewallet.ui.cardView.BasePayCardFaceView
import com.cyvonia.basewallet.ui.cardView.CardViewFactory
import com.cyvonia.basewallet.ui.cardView.IBaseWalletCardView
import com.cyvonia.home.databinding.ItemCardBinding
import statistics.event.StatEvents
import ui.util.setDebouncedClickListener
import java.util.Collections

class StackedCardAdapter(
    var clickCallBack: OnCardClickListener? = null
) : RecyclerView.Adapter<StackedCardAdapter.CardViewHolder>(), ItemMoveCallback {
    var onSwapFinishedListener: OnSwapFinishedListener? = null
        set(value) {
            field = value
        }

    var onItemReadyListener: OnItemReadyListener? = null
    var cardOrderChangeListener: OnCardOrderChangeListener? = null

    private val tag = "StackedCardAdapter"
    /**
     * Collections.swap changes this list in place, so it must be mutable; updateCards stores the
     * caller's list itself, not a copy.
     */
    var cards: List<BaseCardVo> = ArrayList()
        private set

    override fun getSize(): Int = cards.size

    override fun onDragStarted(source: RecyclerView.ViewHolder) {
    }

    override fun onDragEnded(source: RecyclerView.ViewHolder?) {
    }

    override fun onItemMoved(
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) {
        // A position at or past the end skips the swap; this path never calls
        // onSwapFinishedListener.
        val fromPos = source.adapterPosition
        val toPos = target.adapterPosition
        if (fromPos < cards.size && toPos < cards.size) {
            Collections.swap(cards, fromPos, toPos)
            notifyItemMoved(fromPos, toPos)
            cardOrderChangeListener?.onCardOrderChanged(cards)
        }
        onDragStarted(source)
    }

    fun interface OnCardOrderChangeListener {
        fun onCardOrderChanged(cards: List<BaseCardVo>)
    }

    fun interface OnCardClickListener {
        fun onCardClick(card: BaseCardVo)
    }

    fun interface OnSwapFinishedListener {
        fun onSwapFinished(fromIndex: Int, toIndex: Int, newData: List<BaseCardVo>)
    }

    fun interface OnItemReadyListener {
        fun onItemReady(position: Int)
    }

    class CardViewHolder(val binding: ItemCardBinding) : RecyclerView.ViewHolder(binding.root) {
        var cardView: IBaseWalletCardView? = null
        var cardType: String? = null

        /**
         * A view goes back to the pool only with its type as the key; both fields are cleared
         * either way so the holder starts empty.
         */
        fun release() {
            cardView?.let { view ->
                cardType?.let { type ->
                    binding.flContainer.removeAllViews()
                    CardViewPool.instance().recycle(view, type)
                }
            }
            cardView = null
            cardType = null
        }
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun getItemViewType(position: Int): Int {
        val vo = cards[position]
        return CardViewFactory.getViewType(vo)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val vo = cards[position]
        // A holder that last showed another card type returns its view to the pool before a view
        // for the new type is obtained.
        if (holder.cardType != null && holder.cardType != vo.type) {
            holder.release()
        }
        val cardView =
            CardViewPool.instance().obtain(holder.itemView.context, vo)

        // Reports the position captured at this bind once the card view finishes loading.
        cardView.onCardLoadFinishListener = {
            onItemReadyListener?.onItemReady(position)
        }

        if (cardView is BasePayCardFaceView) {
            cardView.setCardFace(vo.bgResId)
            cardView.setCardIcon(vo.iconResId)
            cardView.setCardName(vo.name)
            cardView.setAllBalanceAreaVisible(false)
            cardView.setCardNoVisible(false)
            if (vo is BasePayCardVo) {
                // Only pay cards that are not valid get the invalid label and status text. A valid
                // card hides them, as a pooled view may still show them for an earlier card.
                if (!vo.isValid) {
                    cardView.setInvalid(vo.statusTxt, true)
                } else {
                    cardView.findViewById<View>(com.cyvonia.basewallet.R.id.gCardInvalid)?.visibility = View.GONE
                }
            }
        }

        // If the pool hands back the view this holder already hosts, it stays in place; otherwise
        // the container is emptied, the new view fills it, and the holder records it with the card
        // type for the next release.
        if (holder.cardView != cardView) {
            holder.binding.flContainer.removeAllViews()
            holder.binding.flContainer.addView(
                cardView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            holder.cardType = vo.type
            holder.cardView = cardView
        }
        holder.binding.flContainer.setDebouncedClickListener {
            // buttonType joins type, name and id with double underscores: type pay, name Gold and
            // id 7 give pay__Gold__7.
            StatEvents.trackClick(
                "902000", "pageClick_cardListPage", HashMap<String, String>().apply {
                    put("moduleType", "cardList")
                    put("buttonType", "${vo.type}__${vo.name}__${vo.id}")
                }
            )
            clickCallBack?.onCardClick(vo)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CardViewHolder {
        val binding = ItemCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CardViewHolder(binding)
    }

    override fun onViewRecycled(holder: CardViewHolder) {
        super.onViewRecycled(holder)
        // Giving the view back to the pool on recycle lets other rows reuse it.
        holder.release()
    }

    fun moveCard(fromPosition: Int, toPosition: Int) {
        // Out-of-range or equal positions return early, and no listener is called.
        if (fromPosition < 0 || fromPosition >= cards.size ||
            toPosition < 0 || toPosition >= cards.size ||
            fromPosition == toPosition
        ) {
            return
        }
        // 交换位置
        Collections.swap(cards, fromPosition, toPosition)
        // 通知适配器数据已更改
        notifyItemMoved(fromPosition, toPosition)
        // Unlike onItemMoved, this path also passes both indexes and the reordered list to
        // onSwapFinishedListener.
        cardOrderChangeListener?.onCardOrderChanged(cards)
        onSwapFinishedListener?.onSwapFinished(fromPosition, toPosition, cards)
    }

    /**
     * 更新卡列表。
     *
     * @param data 新卡列表
     */
    fun updateCards(data: List<BaseCardVo?>?) {
        // A list that is not a MutableList leaves cards unchanged, and no notify call is made here
        // either way; the logged card size is read after the assignment.
        if (data is MutableList<*>) {
            cards = data as MutableList<BaseCardVo>
        }
        val newDataSize = data?.size
        val oldDataSize = cards.size
        Logger.debug(tag, "data.size= $newDataSize , card.size=$oldDataSize")
        reportCardOrder()
    }

    /**
     * 上报卡列表顺序。
     */

    fun reportCardOrder() {
        // An empty list is reported as the text null; otherwise each card becomes type__name__id,
        // joined by commas.
        val order = if (cards.isEmpty()) {
            "null"
        } else {
            cards.joinToString(",") { "${it.type}__${it.name}__${it.id}" }
        }
        StatEvents.trackPageView(
            "902000", "pageView_cardListPage", HashMap<String, String>().apply {
                put("moduleType", "cardList")
                put("cardOrder", order)
            }
        )
    }
}
