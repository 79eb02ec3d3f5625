/*
 * Shows a card with a "new" red dot whose state is kept in shared preferences. On bind the dot is
 * hidden if it was clicked before or first shown more than a week ago. The first showing time is
 * stored once, and a page view reports the dot state. Tapping the card or its button hides the dot
 * for good, calls the located service and reports whether the dot was visible before the tap.
 */
package com.cyvonia.baseui.card.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.card2.CardEvents
import app.storage.SharedPrefsHelper
import account.session.ServiceLocator
import com.cyvonia.baseui.card.data.vo.CardVo
import com.cyvonia.baseui.databinding.CardPrivetecReadItemBinding
import java.util.HashMap
import kotlin.math.abs

class PrivetecReadHolder(parent: ViewGroup, private val pageId: String) :
    CardHolder<CardVo, CardPrivetecReadItemBinding>(
        CardPrivetecReadItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) {

    override fun bindData(position: Int, viewType: Int, showType: String?, data: CardVo) {
        val context = binding.root.context
        binding.root.setOnClickListener { onRedDotClicked(context, data) }
        binding.clickBtn.setOnClickListener { onRedDotClicked(context, data) }
        // 初始化红点显示状态
        val sp = SharedPrefsHelper.instance
        val show = sp.getBooleanWithDefault(context, RED_DOT_SHOW_KEY, true)
        val firstShowTime = sp.getLongWithDefault(context, RED_DOT_FIRST_SHOW_TIME_KEY, -1)
        val overWeek = isFirstShownLongAgo(firstShowTime)
        // This only hides the dot and never sets it visible, so on a fresh view the layout's
        // default visibility decides.
        if (!show || overWeek) {
            binding.newTips.visibility = View.GONE
        }

        // 第一次显示时记录时间
        if (binding.newTips.visibility == View.VISIBLE && firstShowTime <= 0) {
            sp.putLong(context, RED_DOT_FIRST_SHOW_TIME_KEY, System.currentTimeMillis())
        }
        
        // 埋点：上报红点显示状态
        val redot = "${if (binding.newTips.visibility == View.VISIBLE) "1" else "0"}_0_emoneyPortal"
        CardEvents.trackCategoryPageView("901000", "pageView_$pageId", HashMap<String, String>().apply {
            put("moduleType", CardEvents.displayTypeMap["E_MONEY"].toString())
            put("redot", redot)
        })
    }

    // 判断第一次展示时间是否超过1周
    private fun isFirstShownLongAgo(firstShowTime: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        return if (firstShowTime > 0) {
            // Because of abs, a stored time in the future still counts by its distance from now.
            val diff = abs(currentTime - firstShowTime)
            // 7天 = 7 * 24 * 60 * 60 * 1000 毫秒 = 604800000 毫秒
            diff > 604800000
        } else {
            false
        }
    }
    
    // 红点点击处理逻辑
    private fun onRedDotClicked(context: Context, data: CardVo) {
        // 记录点击前的红点状态
        val beforeVisible = binding.newTips.visibility == View.VISIBLE
        
        binding.newTips.visibility = View.GONE
        // 记录红点已展示，第二次不再显示
        SharedPrefsHelper.instance.putBoolean(context, RED_DOT_SHOW_KEY, false)
        ServiceLocator.getIService().execute(binding.root.context)
        
        // 埋点：上报点击事件（redot参数为点击前的状态）
        val redotBeforeClick = "${if (beforeVisible) "1" else "0"}_0_emoneyPortal"
        CardEvents.trackClick(pageId, data.displayType ?: "", "emoneyPortal", HashMap<String, String>().apply {
            put("redot", redotBeforeClick)
        })
    }

    companion object {
        // 红点显示状态的键
        private const val RED_DOT_SHOW_KEY = "emoney_red_dot_show_home"
        // 第一次显示时间的键
        private const val RED_DOT_FIRST_SHOW_TIME_KEY = "emoney_red_dot_first_show_time_home"
    }
}
