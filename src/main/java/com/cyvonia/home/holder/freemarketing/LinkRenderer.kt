/*
 * Default click handler: it opens the item's linkUrl as a deep link through the router service. It
 * does nothing when the link is null or blank.
 */
package com.cyvonia.home.holder.freemarketing

import android.content.Context
import account.session.ServiceLocator
import com.cyvonia.baseui.card.data.vo.CardItemVo

/**
 * 免费营销卡默认渲染器，执行 linkUrl 跳转。
 */
object LinkRenderer : FreeCardRenderer() {
    override fun handleClick(context: Context, item: CardItemVo, onRemove: (() -> Unit)?) {
        openLink(context, item.linkUrl)
    }

    fun openLink(context: Context, target: String?) {
        if (target.isNullOrBlank()) return
        ServiceLocator.getRouterService().openDeepLink(context, target)
    }
}
