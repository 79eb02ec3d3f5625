/*
 * Shows history cards as a top card followed by content cards, choosing the holder from each
 * item's viewType and handing the item to that holder to bind. setData either replaces the list or
 * appends a page. ensureTopCard edits an incoming list in place and keeps a top card only while
 * the adapter is still empty, which fits calling it before setData. CustomItemSpaces supplies
 * per-row top spacing for the same list.
 */
package com.cyvonia.home.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvonia.baseui.adapter.BaseAdapter
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.holder.BlankHolder
import com.cyvonia.home.data.vo.HistoryCardVo
import com.cyvonia.home.databinding.ItemArchivedCardContentBinding
import com.cyvonia.home.databinding.ItemArchivedCardTopBinding
import com.cyvonia.home.holder.HistoryCardContentHolder
import com.cyvonia.home.holder.HistoryCardTopHolder

/**
 * 历史卡 Adapter 类。
 */
class HistoryCardAdapter : BaseAdapter<HistoryCardVo>() {
  override fun getItemViewType(position: Int): Int {
    return items[position].viewType
  }

  override fun onBindItem(holder: BaseViewHolder<HistoryCardVo>, position: Int, viewType: Int) {
    holder.bindData(position, viewType, null, items[position])
  }

  // viewType 0：【顶部】卡，1：内容卡。
  override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HistoryCardVo> {
    // Any other viewType gets a blank holder instead of failing.
    return when (viewType) {
      HistoryCardVo.VIEW_TYPE_TOP -> HistoryCardTopHolder(
        ItemArchivedCardTopBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      )

      HistoryCardVo.VIEW_TYPE_CONTENT -> HistoryCardContentHolder(
        ItemArchivedCardContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      )

      else -> BlankHolder.create(parent)
    }
  }

  /**
   * 填充数据。
   *
   * @param data         数据。
   * @param isLoadedMore 是否为加载更多。
   */
  fun setData(data: List<HistoryCardVo>, isLoadedMore: Boolean = false) {
    val list = data.toMutableList()
    // An empty list changes nothing, even on a full refresh; clearData is what empties the
    // adapter.
    if (list.isNotEmpty()) {
      if (!isLoadedMore) {
        items = list
        notifyDataSetChanged()
      } else {
        // Existing rows are kept: with 5 items and a page of 3, rows 5 to 7 are inserted and row 4
        // is rebound.
        val startIndex = items.size
        items = items + list
        notifyItemRangeInserted(startIndex, list.size)
        if (startIndex > 0) {
          // 刷新新数据之前的最后一项。
          notifyItemChanged(startIndex - 1)
        }
      }
    }
  }

  fun clearData() {
    items = ArrayList()
    notifyDataSetChanged()
  }

  /***
   * 移除数据中的【顶部】卡，当前列表为空时把第一个【顶部】卡放到第一个位置。
   * @param data 数据集合。
   */
  fun ensureTopCard(data: MutableList<HistoryCardVo>) {
    // Returns without touching data when it has no top card; otherwise the first top card is set
    // aside before all top cards are removed.
    val topCard = data.firstOrNull { it.viewType == HistoryCardVo.VIEW_TYPE_TOP } ?: return
    // 移除所有【顶部】卡。
    data.removeAll { it.viewType == HistoryCardVo.VIEW_TYPE_TOP }
    // 当前列表为空时，把【顶部】卡放到第一个位置。
    if (items.isEmpty()) data.add(0, topCard)
  }

  class CustomItemSpaces(
    private val space: Int,
    private val secondSpace: Int = space
  ) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
      outRect: Rect,
      view: View,
      parent: RecyclerView,
      state: RecyclerView.State
    ) {
      val itemPosition = parent.getChildAdapterPosition(view)
      // Adapter position 1 is the row right after the first; every other row, position 0 included,
      // gets space.
      if (itemPosition == 1) {
        // 位置 1 的卡使用 secondSpace 作为顶部间距。
        outRect.top = secondSpace
      } else {
        outRect.top = space
      }
      // A view that is not visible takes no space, overriding either top value.
      if (view.visibility != View.VISIBLE) {
        outRect.top = 0
        outRect.bottom = 0
      }
    }
  }
}
