/*
 * Shows cover codes from displayList as selectable card tiles, and draws any negative code as a
 * retrieve tile instead. Selection is kept in two places: selectedCover holds the chosen code and
 * selectedHolder holds the view holder whose border is highlighted. selectCard moves both and
 * reports the code to selectListener, and the retrieve tile reports -1 through the same listener.
 * updateSelectedCover and replaceCoverList rebind every row through notifyDataSetChanged, and
 * binding applies the selection to each tile again.
 */
package com.oplus.accesscard.nfc_card.card.ui.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.util.ViewClickUtils as ViewClickBinder
import com.oplus.access_card.R
import com.oplus.access_card.databinding.NfcRetrieveItemBinding
import com.oplus.access_card.databinding.NfcSettingCardItemBinding
import com.oplus.accesscard.nfc_card.card.widget.NFCCardItemView
import accesscard.ux.CardCoverDelegate

class NFCSettingCardAdapter(
    val context: Context,
    var coverRadius: Float,
    var outCoverRadius: Float,
    var strokeSize: Int,
    private val coverList: List<Int>
) :
    RecyclerView.Adapter<NFCSettingCardAdapter.BaseViewHolder>() {
    /**
     * onCreateViewHolder builds a retrieve holder for any view type other than this one.
     */
    var listViewType = 0
    private val retrieveViewType = -1
    var selectedCover: Int? = null
    private var selectedHolder: NFCCardListHolder? = null
    /**
     * Starts as the same list object as coverList, so changes made in place by replaceCoverList
     * show here until this is reassigned.
     */
    var displayList: List<Int> = coverList
    var selectListener: ((Int) -> Unit)? = null

    fun updateSelectedCover(colorType: Int?) {
        selectedCover = colorType
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return displayList.size
    }

    /**
     * Any negative code, not only -1, selects the retrieve layout.
     */
    override fun getItemViewType(position: Int): Int {
        // -1:with retrieve button.
        return if (displayList[position] < 0) {
            retrieveViewType
        } else {
            listViewType
        }
    }

    private fun applyBorder(view: View?, isSelect: Boolean) {
        if (view == null) return
        // mutate() lets this view's stroke change without touching other views that share the same
        // background drawable; a background that is not a GradientDrawable is left unstyled.
        val drawable = view.background?.mutate() as? GradientDrawable
        if (isSelect) {
            drawable?.setStroke(strokeSize, view.context.resources.getColor(R.color.tint_blue))
        } else {
            // Unselected tiles keep a stroke of the same width but transparent, so the border area
            // stays the same size in both states.
            drawable?.setStroke(
                strokeSize,
                view.context.resources.getColor(android.R.color.transparent)
            )
        }
        drawable?.cornerRadius = outCoverRadius
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is NFCCardListHolder -> {
                val coverType = displayList[position]
                val coverRes = CardCoverDelegate.getCoverColor(coverType)
                holder.cardView.setRadius(coverRadius)
                holder.cardView.setCardBgRes(coverRes)
                // The click handler keeps the position from this bind, and selectCard uses it to
                // read the code from displayList.
                holder.cardView.setOnClickListener {
                    selectCard(holder, position)
                }
                // Set margin for stroke width.
                val layoutParams = holder.cardView.layoutParams as ViewGroup.MarginLayoutParams
                // Each side gets twice the stroke width; for example, strokeSize 3 gives 6-pixel
                // margins on all four sides.
                layoutParams.marginStart = strokeSize * 2
                layoutParams.marginEnd = strokeSize * 2
                layoutParams.topMargin = strokeSize * 2
                layoutParams.bottomMargin = strokeSize * 2
                holder.cardView.layoutParams = layoutParams

                // With no selection, the tile at position 0 becomes selected without calling
                // selectListener. Otherwise the tile matching selectedCover goes through
                // selectCard, which calls the listener again on every rebind. Other tiles clear
                // any flag left over from a recycled holder.
                if ((selectedCover == null)) {
                    if (position == 0) { // mark first item as selected if nothing is selected.
                        selectedHolder = holder
                        holder.isSelected = true
                        selectedCover = coverType
                    }
                } else {
                    if (selectedCover != coverType) {
                        holder.isSelected = false
                    } else {
                        selectCard(holder, position)
                    }
                }
                applyBorder(holder.coverLayout, holder.isSelected)
            }
            is NFCCardRetrieveHolder -> {
                ViewClickBinder.setDebouncedClickListener(holder.retrieveLayout) {
                    selectListener?.invoke(-1)
                }
            }
        }
    }

    /**
     * Clears the border and flag of the previously highlighted holder before marking this one, so
     * at most one tile shows the blue stroke; the non-null assertion holds because selectedCover
     * is assigned from displayList just above.
     */
    fun selectCard(holder: NFCCardListHolder, position: Int) {
        selectedHolder?.let {
            applyBorder(it.coverLayout, false)
            it.isSelected = false
        }
        selectedHolder = holder
        applyBorder(holder.coverLayout, true)
        holder.isSelected = true
        selectedCover = displayList[position]
        selectListener?.invoke(selectedCover!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == listViewType) {// for common
            NFCCardListHolder(
                NfcSettingCardItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else { // for last one,with retrieve button.
            NFCCardRetrieveHolder(
                NfcRetrieveItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }
    }

    /**
     * When coverList is not a MutableList at runtime, the call does nothing and no rebind happens.
     */
    fun replaceCoverList(list: List<Int>) {
        // Only a mutable backing list can be replaced in place.
        if (coverList is MutableList) {
            coverList.clear()
            coverList.addAll(list)
            notifyDataSetChanged()
        }
    }

    inner open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NFCCardListHolder(binding: NfcSettingCardItemBinding) :
        BaseViewHolder(binding.root) {
        val cardView: NFCCardItemView = binding.itemImgSelectContent
        var isSelected = false
        val coverLayout = binding.ctlCover
    }

    inner class NFCCardRetrieveHolder(binding: NfcRetrieveItemBinding) :
        BaseViewHolder(binding.root) {
        val retrieveLayout = binding.itemImgSelectContent
    }
}
