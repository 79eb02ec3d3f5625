/*
 * Shows a vertical list of card groups, each row holding a group title and a nested list of that
 * group's cards. replaceGroups swaps the whole backing list and redraws every row.
 * onBindViewHolder resolves the title and hands the group to a child AddCardSubItemAdapter, which
 * is built once per row view and reused when that view is recycled. The click callback held here
 * is passed to each child when it is built, so card taps in the nested lists reach the same
 * receiver.
 */
package com.cyvonia.home.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util6.DisplayUtil
import app.wallet.vo.CardGroupVo
import com.cyvonia.api.wallet.CardSubItemVo
import com.cyvonia.baseui.widget.ItemSpaces
import com.cyvonia.home.R

class AddCardGroupAdapter(
    var clickCallBack: CardClickCallback? = null,
) : RecyclerView.Adapter<AddCardGroupAdapter.GroupViewHolder>() {

    /**
     * Both call sites pass the card row as itemView and its operation button as view; updateItem
     * redraws the row at the given position inside the child list.
     */
    interface CardClickCallback {
        fun onCardClick(
            card: CardSubItemVo,
            itemView: View,
            view: View,
            position: Int,
            updateItem: (position: Int) -> Unit // 刷新回调
        )
    }

    /**
     * Direct edits to this list are not reported to the RecyclerView; replaceGroups clears it,
     * refills it and sends the change notice.
     */
    val groups = mutableListOf<CardGroupVo>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_group, parent, false)
        return GroupViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceGroups(data: List<CardGroupVo>?) {
        // Clearing comes before the null check, so passing null leaves an empty list and shows no
        // groups.
        groups.clear()
        if (data == null) {
            notifyDataSetChanged()
            return
        }
        groups.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: GroupViewHolder,
        position: Int
    ) {
        val group = groups[position]
        // A set string resource id takes precedence over the plain groupName.
        holder.groupNameView.text = group.groupNameResId?.let {
            holder.itemView.context.getString(it)
        } ?: group.groupName
        val adapter = holder.subRecyclerView.adapter as? AddCardSubItemAdapter
        // No child adapter yet means a freshly inflated row, so the layout manager, the 12dp
        // spacing decoration and the adapter are set up only here; a recycled row keeps them and
        // only rebinds the new group.
        if (adapter == null) {
            val newAdapter = AddCardSubItemAdapter(clickCallBack)
            holder.subRecyclerView.layoutManager = LinearLayoutManager(holder.itemView.context)
            holder.subRecyclerView.adapter = newAdapter
            val spaceWidth = DisplayUtil.dpToPx(holder.itemView.context, 12f)
            holder.subRecyclerView.addItemDecoration(
                ItemSpaces(spaceWidth, 0)
            )
            newAdapter.bindGroup(group)
        } else {
            adapter.bindGroup(group)
        }
    }

    override fun getItemCount(): Int = groups.size

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupNameView: TextView = itemView.findViewById(R.id.groupName)
        val subRecyclerView: RecyclerView = itemView.findViewById(R.id.subRv)
    }
}
