/*
 * Base for the card click handlers, with routing that maps display_rule and rule_side from
 * otherMap to one of three singleton renderers. The companion holds one volatile suppression flag
 * shared by all renderers. suppress sets it, clearSuppression resets it, and consumeSuppression
 * reads it and resets it in one call.
 */
package com.cyvonia.home.holder.freemarketing

import android.content.Context
import com.cyvonia.baseui.card.data.vo.CardItemVo
import java.util.Locale

/**
 * 免费营销卡点击路由抽象，按 display_rule/rule_side 路由。
 */
abstract class FreeCardRenderer {

    abstract fun handleClick(context: Context, item: CardItemVo, onRemove: (() -> Unit)? = null)

    companion object {
        @Volatile
        private var suppressed = false

        fun clearSuppression() {
            suppressed = false
        }

        // Returns true once after each suppress; later calls return false until suppress runs
        // again.
        fun consumeSuppression(): Boolean {
            if (!suppressed) return false
            suppressed = false
            return true
        }

        fun rendererFor(otherMap: Map<String, Any?>): FreeCardRenderer {
            // Both keys are upper-cased, so case does not matter. For example, rule_side "client"
            // with display_rule "no_double_click" selects DoubleClickPowerRenderer.
            val rule = otherMap["display_rule"]?.toString()?.uppercase(Locale.ROOT) ?: "NONE"
            val ruleSide = otherMap["rule_side"]?.toString()?.uppercase(Locale.ROOT) ?: "SERVER"
            if ("CLIENT" == ruleSide) {
                return when (rule) {
                    "NO_DOUBLE_CLICK" -> DoubleClickPowerRenderer
                    "NO_NOTIFICATION" -> NotificationPermissionRenderer
                    else -> LinkRenderer
                }
            }
            // A missing rule_side defaults to SERVER, and any side other than CLIENT opens the
            // link.
            return LinkRenderer
        }

        fun suppress() {
            suppressed = true
        }
    }
}
