/*
 * Shared click behaviour for free marketing card view holders. It picks a renderer from the item's
 * otherMap, passes it a callback that removes the card, and records a click event. Removal looks
 * up the holder's current adapter position and asks the adapter, if it is a BizListener, to clear
 * that position.
 */
package com.cyvonia.home.holder.freemarketing

import androidx.recyclerview.widget.RecyclerView
import app.biz.BizListener
import app.card2.CardEvents
import com.cyvonia.baseui.adapter.BaseViewHolder
import com.cyvonia.baseui.card.data.vo.CardItemVo

/**
 * 免费营销卡 ViewHolder 公共行为（由 ViewHolder 实现）。
 */
interface FreeCardHolderCallbacks {
    /** 由页面提供，用于点击埋点。 */
    fun getPageId(): String

    /** 当前绑定的 position；无效时返回 null。 */
    fun getBindingPosition(holder: BaseViewHolder<CardItemVo>): Int? {
        // NO_POSITION becomes null, so callers skip any work for a holder with no valid position.
        return holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }
    }

    /** 处理卡片点击，统一走 renderer.handleClick，并处理移除与埋点。 */
    fun onItemClick(data: CardItemVo) {
        // Unchecked cast: an implementer that is not a BaseViewHolder<CardItemVo> fails here at
        // runtime.
        val holder = this as BaseViewHolder<CardItemVo>
        // A null otherMap becomes an empty map, which routes to LinkRenderer.
        val renderer = FreeCardRenderer.rendererFor(data.otherMap ?: emptyMap())
        val context = holder.itemView.context
        // The position is looked up only when removal runs, because a renderer may call back
        // later, such as after a permission result.
        renderer.handleClick(context, data) {
            removeItem(holder)
        }
        // Tracked on every click, whatever the renderer does. The biz id is an empty string when
        // the adapter is not a BizListener.
        CardEvents.trackClick(
            getPageId(),
            (holder.bindingAdapter as? BizListener)?.getBizId() ?: "",
            data.tradeId
        )
    }

    /** 通过 BizListener 清除指定 position。 */
    private fun removeItem(holder: BaseViewHolder<CardItemVo>) {
        // No removal happens while the position is invalid.
        val pos = getBindingPosition(holder) ?: return
        val adapter = holder.bindingAdapter
        (adapter as? BizListener)?.clearPosition(pos)
    }
}
