/*
 * Fills a COUI expandable RecyclerView with FAQ entries: each question string is a group row, and
 * its single answer string is the only child row. Answer texts are copied from resources at
 * construction, and two of them are filled with brand or OS name strings chosen by
 * DevicesUtils.isRealmeDevice. expandedStates records for each group whether it counts as
 * expanded. That record drives the indicator in bindGroup and the last-row check in drawDivider,
 * and only toggleExpanded changes a recorded state. dividerViews keeps each group's bottom divider
 * so that onGroupExpanded and onGroupCollapsed can hide or show it.
 */
package com.oplus.accesscard.nfc_card.card.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.coui.appcompat.expandable.COUIExpandableRecyclerView
import com.coui.appcompat.rotateview.COUIRotateView
import com.oplus.access_card.R
import com.oplus.accesscard.utils.DevicesUtils

class RecyclerExpandableAdapter(
    private val mContext: Context,
) : COUIExpandableRecyclerView.b_2() {
    private val questions: Array<String>
    private val answers: Array<Array<String>>
    /**
     * A group's entry is written only the first time the group is bound in c, and after that it
     * changes only through toggleExpanded.
     */
    private val expandedStates: HashMap<Int, Boolean> = HashMap(0)

    /**
     * Holds the divider of the holder most recently bound for each group position.
     */
    private val dividerViews: HashMap<Int, View> = HashMap(0)

    private val isSecondaryBrand = DevicesUtils.isRealmeDevice()

    init {
        questions = mContext.resources.getStringArray(R.array.faq_question).toListClone()
        val answer = mContext.resources.getStringArray(R.array.faq_answer)
        val formattedAnswers = answer.toListClone().formatAnswer()
        // Each question has exactly one answer.
        answers = Array(questions.size) { arrayOf(formattedAnswers[it]) }
    }

    private fun Array<String>.toListClone(): Array<String> = copyOf()

    /**
     * Compares each answer with the raw faq_answer_1 and faq_answer_7 templates. A match has its
     * format placeholder filled with a string resource chosen by isSecondaryBrand, and every other
     * answer passes through unchanged.
     */
    private fun Array<String>.formatAnswer(): Array<String> {
        var text: String
        return map {
            text = it
            if (text == mContext.resources.getString(R.string.faq_answer_1)) {
                if (isSecondaryBrand) {
                    text = String.format(
                        text,
                        mContext.resources.getString(R.string.b_realme)
                    )
                } else {
                    text = String.format(
                        text,
                        mContext.resources.getString(R.string.b_oppo)
                    )
                }
            } else if (text == mContext.resources.getString(R.string.faq_answer_7)) {
                if (isSecondaryBrand) {
                    text = String.format(
                        text,
                        mContext.resources.getString(R.string.os_realme)
                    )
                } else {
                    text =
                        String.format(text, mContext.resources.getString(R.string.os_oppo))
                }
            }
            text
        }.toTypedArray()
    }

    /**
     * Child rows inflate item_expand_list_fag into ChildrenViewHolder; group rows are built in i
     * below.
     */
    override fun a(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_expand_list_fag, parent, false)
        return ChildrenViewHolder(view)
    }

    override fun b(holder: RecyclerView.ViewHolder?, flatListPos: Int) {
        // Do nothing.
    }

    override fun c(
        groupPosition: Int,
        isExpanded: Boolean,
        holder: RecyclerView.ViewHolder
    ) {
        // Only the first bind records isExpanded. Later binds pass the stored value as the
        // indicator state, so the arrow follows expandedStates rather than the isExpanded
        // argument.
        if (!expandedStates.containsKey(groupPosition)) {
            expandedStates[groupPosition] = isExpanded
        }
        (holder as ParentViewHolder).bindGroup(
            groupPosition,
            isExpanded,
            expandedStates[groupPosition] == true
        )

        val dividerView = holder.itemView.findViewById<View>(R.id.bottom_divider)
        dividerViews[groupPosition] = dividerView
        // Expanded groups hide the divider and collapsed ones show it, in line with
        // onGroupExpanded and onGroupCollapsed.
        dividerView?.visibility = if (isExpanded) View.GONE else View.VISIBLE
        // Final group do not show the divider.
        if (groupPosition == questions.size - 1) {
            dividerViews[groupPosition]?.visibility = View.GONE
        }
    }

    override fun d(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as ChildrenViewHolder).bindChild(groupPosition, childPosition)
    }

    override fun h(holder: RecyclerView.ViewHolder?, recyclerView: RecyclerView?) {
        // Do nothing.
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // childPosition can only be 0, because each group holds a one-element array.
        return answers[groupPosition][childPosition]
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return answers[groupPosition].size
    }

    override fun getGroup(groupPosition: Int): Any {
        return questions[groupPosition]
    }

    override fun getGroupCount(): Int {
        return questions.size
    }

    override fun i(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_group_list_fag, parent, false)
        return ParentViewHolder(view)
    }

    /**
     * Uses the divider stored by the last bind of this group; a group that was never bound has no
     * entry, so nothing changes.
     */
    override fun onGroupCollapsed(groupPosition: Int) {
        // Show the divider again, except for the final group.
        if (groupPosition < questions.size - 1) {
            dividerViews[groupPosition]?.visibility = View.VISIBLE
        }
    }

    override fun onGroupExpanded(groupPosition: Int) {
        dividerViews[groupPosition]?.visibility = View.GONE
    }

    inner class ChildrenViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.ICOUIDividerDecorationInterface {
        val childText: TextView?
        fun bindChild(groupPosition: Int, childPosition: Int) {
            childText?.run {
                text = answers[groupPosition][childPosition]
            }
        }

        init {
            childText = itemView.findViewById(R.id.child_text)
        }

        override fun getDividerStartInset(): Int {
            return mContext.resources.getDimensionPixelOffset(R.dimen.expandable_list_item_child_margin_start)
        }

        override fun getDividerEndInset(): Int {
            return mContext.resources.getDimensionPixelOffset(com.support.preference.R.dimen.coui_preference_card_margin_horizontal)
        }

        override fun drawDivider(): Boolean {
            // No divider under the last visible item.
            var positionAll = groupCount

            for (i in 0 until groupCount) {
                if (expandedStates[i] == true) {
                    positionAll += getChildrenCount(i)
                }
            }
            // Counts the group rows plus the child rows of groups recorded as expanded. With five
            // groups and only group 2 expanded that makes 6 rows, so the row at position 5 draws
            // no divider. The result is correct only while expandedStates matches what is actually
            // expanded.
            return positionAll - 1 != bindingAdapterPosition
        }
    }

    inner class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ), COUIRecyclerView.ICOUIDividerDecorationInterface {
        var indicator: COUIRotateView? = null
        var titleText: TextView? = null
        init {
            titleText = itemView.findViewById(R.id.textView)
            indicator = itemView.findViewById(R.id.expand_list_item_indicator)
        }

        fun bindGroup(groupPosition: Int, expanded: Boolean, indicatorState: Boolean) {
            // Out-of-range positions leave the row's text and indicator as they were.
            if (groupPosition < 0 || groupPosition >= questions.size) {
                return
            }
            titleText?.text = questions[groupPosition]
            indicator?.run {
                // INVISIBLE, unlike GONE, keeps the indicator's layout space when the group has no
                // answers.
                visibility = if (answers[groupPosition].isEmpty()) View.INVISIBLE else View.VISIBLE
                setExpanded(indicatorState)
            }
        }

        override fun drawDivider(): Boolean {
            // No divider under the last visible item.
            var positionAll = groupCount
            for (i in 0 until groupCount) {
                if (expandedStates[i] == true) {
                    positionAll += getChildrenCount(i)
                }
            }
            // Uses the same row count as the child holder's drawDivider, so group and child rows
            // agree on which row is last.
            return positionAll - 1 != bindingAdapterPosition
        }

        override fun getDividerStartInset(): Int {
            return mContext.resources.getDimensionPixelOffset(R.dimen.expandable_list_item_child_margin_start)
        }

        override fun getDividerEndInset(): Int {
            return mContext.resources.getDimensionPixelOffset(com.support.preference.R.dimen.coui_preference_card_margin_horizontal)
        }
    }
    fun toggleExpanded(groupPosition: Int) {
        // An absent entry or true becomes false, and only a recorded false becomes true; for
        // example, a group that was never bound toggles to false.
        expandedStates[groupPosition] = (expandedStates[groupPosition] == false)
    }
}
