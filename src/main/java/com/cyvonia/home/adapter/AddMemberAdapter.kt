/*
 * Binds a list of AddCustomVo entries into grouped card rows, each with an icon, a title and a
 * divider, and passes row clicks to an optional listener. setCards replaces the whole list and
 * redraws every row, so it has to run before the RecyclerView asks for a count. onBindViewHolder
 * picks each row's group position and divider from its index, so the rows read as one rounded
 * group.
 */
package com.cyvonia.home.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wallet.vo.AddCustomVo
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.cyvonia.home.R
import ui.util.setDebouncedClickListener

class AddMemberAdapter(
    var clickCallBack: OnCardClickListener? = null
) : RecyclerView.Adapter<AddMemberAdapter.ItemViewHolder>() {
    fun interface OnCardClickListener {
        fun onCardClick(card: AddCustomVo, itemView: View)
    }

    /**
     * Holds the list given to setCards as is, without a copy; because it is lateinit, reading it
     * before the first setCards call throws.
     */
    private lateinit var cards: List<AddCustomVo>

    @SuppressLint("NotifyDataSetChanged")
    fun setCards(cards: List<AddCustomVo>) {
        this.cards = cards
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return cards.size
    }

    class ItemViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val cardLayout: COUICardListSelectedItemLayout =
            itemView.findViewById(R.id.cardRoot)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_custom_item, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val card = cards[position]
        // Reset on every bind because holders are reused; only the first and middle rows turn the
        // divider back on. With three cards, rows 0 and 1 show it and row 2, the last, does not.
        holder.divider.visibility = View.GONE
        if (cards.size == 1) {
            // 4：仅有一项
            holder.cardLayout.setPositionInGroup(4)
        } else {
            // 1：第一项，2：中间项，3：最后一项
            holder.cardLayout.setPositionInGroup(
                when (position) {
                    0 -> {
                        holder.divider.visibility = View.VISIBLE
                        1
                    }

                    cards.size - 1 -> 3
                    else -> {
                        holder.divider.visibility = View.VISIBLE
                        2
                    }
                }
            )
        }
        // An id of zero or below clears the icon view.
        if (card.iconResId > 0) {
            holder.icon.setImageResource(card.iconResId)
        } else {
            holder.icon.setImageDrawable(null)
        }
        holder.title.setText(card.titleResId)
        // The lambda captures this bind's card, so a click reports the item bound at that moment
        // together with the row view.
        holder.itemView.setDebouncedClickListener {
            clickCallBack?.onCardClick(card, holder.itemView)
        }
    }
}
