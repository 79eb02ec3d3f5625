/*
 * Shows Mutation records in a RecyclerView, followed by a read-time row. When cards.size equals
 * totalCount, a footer row sits between the records and that row, and an empty list shows an
 * empty-state row instead of records. getItemCount and getItemViewType must agree on this layout,
 * and onCreateViewHolder and onBindViewHolder choose holders and content from the view type.
 * Changing totalCount or readTime alone redraws nothing; only setCards triggers a refresh.
 */
package com.cyvonia.nfccard.apapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.nfccard.R
import app.privetec.Mutation

class PrivetecRecordAdapter : RecyclerView.Adapter<PrivetecRecordAdapter.BaseViewHolder>() {

    companion object {
        const val TYPE_FOOTER = 0
        const val TYPE_ITEM = 1
        const val TYPE_READ_TIME = 2
        const val TYPE_EMPTY = -1
    }

    /**
     * Compared with cards.size to decide whether the footer row exists, and also used as the count
     * in the footer's plural text.
     */
    var totalCount: Int = 0
    private var cards: List<Mutation> = emptyList()

    var readTime: String = ""

    /**
     * Replaces the whole list and redraws every row, since no per-item diff is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setCards(cards: List<Mutation>) {
        this.cards = cards
        notifyDataSetChanged()
    }

    /**
     * With 3 cards and totalCount 3, positions 0-2 are items, 3 is the footer and 4 is read time;
     * with any other totalCount, 3 is read time. With no cards, 0 is the empty row and 1 is read
     * time.
     */
    override fun getItemViewType(position: Int): Int {
        if (cards.isEmpty()) {
            if (position == 0) return TYPE_EMPTY
            return TYPE_READ_TIME
        }

        if (cards.size == totalCount) {
            if (position == cards.size + 1) return TYPE_READ_TIME
            if (position == cards.size) return TYPE_FOOTER
            return TYPE_ITEM
        }

        if (position == cards.size) return TYPE_READ_TIME
        return TYPE_ITEM
    }

    fun formatAmount(res: String): String {
        val parts = res.split(".")
        val mainPart = parts[0]
        val decimalPart = if (parts.size > 1) ".${parts[1]}" else ""

        // The lookahead matches a digit only when a multiple of three digits follows it up to the
        // end.
        val formattedMain = mainPart.replace(Regex("(\\d)(?=(\\d{3})+$)"), "$1.")
        return "$formattedMain$decimalPart"
    }

    /**
     * Must match getItemViewType: 2 rows for an empty list, items plus 2 with the footer,
     * otherwise items plus 1.
     */
    override fun getItemCount(): Int {
        if (cards.isEmpty()) return 2
        if (cards.size == totalCount) return cards.size + 2
        return cards.size + 1
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val cardRoot: COUICardListSelectedItemLayout =
            itemView.findViewById(R.id.cardRoot)
        val typeView: TextView = itemView.findViewById(R.id.type)
        val amountView: TextView = itemView.findViewById(R.id.amount)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    class FooterItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val cardRoot: COUICardListSelectedItemLayout =
            itemView.findViewById(R.id.cardRoot)
        val tips: TextView = itemView.findViewById(R.id.tips)
    }

    class EmptyItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    }

    class ReadTimeItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val readTimeView: TextView = itemView.findViewById(R.id.readTime)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Item rows occur only at positions below cards.size, so position indexes cards
            // directly.
            val card = cards[position]
            holder.divider.visibility = View.VISIBLE
            if (position == cards.size - 1) holder.divider.visibility = View.GONE
            // With the footer following, the first record gets 1 and the others get 2, and the
            // footer takes 3. Without it, a lone record gets 4, and a longer list gets 1, 2 and 3
            // for first, middle and last.
            if (cards.size == totalCount) {
                holder.cardRoot.positionInGroup =
                    if (position == 0) 1 else 2
            } else if (cards.size == 1) {
                holder.cardRoot.positionInGroup = 4
            } else if (position == 0) {
                holder.cardRoot.positionInGroup = 1
            } else if (position == cards.size - 1) {
                holder.cardRoot.positionInGroup = 3
            } else {
                holder.cardRoot.positionInGroup = 2
            }
            val context = holder.cardRoot.context
            holder.typeView.text = context.getString(card.typeLabelRes)
            // Records with isNotPayment set get a plus sign and all others a minus sign.
            holder.amountView.text =
                if (card.isNotPayment) "+ Rp ${formatAmount("${card.amount}")}" else "- Rp ${
                    formatAmount("${card.amount}")
                }"
            holder.timeView.text = CommonCardConvertor.formatDate(
                card.transactionTimeValue, "dd MMM yyyy · HH:mm:ss"
            )
        } else if (holder is FooterItemViewHolder) {
            holder.cardRoot.positionInGroup = 3
            val context = holder.cardRoot.context
            // totalCount selects the plural form and is also passed as the format argument.
            holder.tips.text = context.resources.getQuantityString(
                R.plurals.e_money_home_detail_recent_record,
                totalCount,
                totalCount.toString()
            )
        } else if (holder is ReadTimeItemViewHolder) {
            holder.readTimeView.text = readTime
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // TYPE_EMPTY and any unknown view type fall through to the empty-state layout.
        return when (viewType) {
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_privetec_footer, parent, false
                )
                FooterItemViewHolder(view)
            }

            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_privetec_record, parent, false
                )
                ItemViewHolder(view)
            }

            TYPE_READ_TIME -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_privetec_read_time, parent, false
                )
                ReadTimeItemViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_privetec_empty, parent, false
                )
                EmptyItemViewHolder(view)
            }
        }
    }
}
