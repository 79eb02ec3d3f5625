/*
 * Renders one group's cards as rows with an icon, title, subtitle, tips and an operation button,
 * and reports taps back through the shared callback. bindGroup has to run before the item count is
 * read, because cards is lateinit; it also sets moduleType, which every stat event carries. Each
 * bind derives visibility and button style from the card's type, subType, status, added and
 * addMore fields. That step also writes a stat label into the card's stateStatDirections, which
 * the show and click events then read. Taps pass updateItem to the receiver so it can ask for that
 * single row to be redrawn.
 */
package com.cyvonia.home.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.DarkModeUtil
import app.util6.Logger
import app.util6.PackageUtils
import app.wallet.vo.CardGroupVo
import com.bumptech.glide.Glide
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.cyvonia.api.wallet.CardSubItemVo
import com.cyvonia.home.R
import com.support.appcompat.R as AppResources
import statistics.event.StatEvents
import ui.util.setThrottledClickListener

/**
 * Log tag for the stat debug lines written in trackStat.
 */
private const val TAG = "AddCardSubItemAdapter"


class AddCardSubItemAdapter(
    var clickCallBack: AddCardGroupAdapter.CardClickCallback? = null,
) : RecyclerView.Adapter<AddCardSubItemAdapter.SubItemViewHolder>() {
    /**
     * Taken from the group's plain groupName in bindGroup, not from its resource title; stat
     * events send an empty string when it is null.
     */
    var moduleType: String? = null
    /**
     * Reading the count before bindGroup throws UninitializedPropertyAccessException.
     */
    private lateinit var cards: List<CardSubItemVo>
    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_add_sub_item, parent, false)
        return SubItemViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun bindGroup(cardGroupVo: CardGroupVo) {
        moduleType = cardGroupVo.groupName
        // The rows are replaced as a whole, and the full change notice below redraws every row.
        this.cards = cardGroupVo.cards
        notifyDataSetChanged()
    }

    private fun bindSubtitle(
        holder: SubItemViewHolder,
        card: CardSubItemVo
    ) {
        // subtitleResId wins over subtitle. For example, a payment card with subtitle "x" and
        // added true hides the subtitle, while a non-payment card with the same values shows it.
        val subtitle = card.subtitleResId?.let {
            holder.itemView.context.getString(it)
        } ?: card.subtitle
        holder.subtitleView.text = subtitle
        val isSubTitleEmpty = subtitle.isNullOrBlank()
        if (isPayment(card.type)) {
            // 付款场景：有副标题且未添加时才显示（逻辑：显示条件 = 副标题非空 && 未添加）
            val shouldShowSubtitle = !isSubTitleEmpty && !card.added
            // 设置显示/隐藏：true显示(VISIBLE)，false隐藏(GONE)
            holder.subtitleView.isVisible = shouldShowSubtitle
        } else {
            // 非付款场景：只要副标题非空，就显示（逻辑：显示条件 = 副标题非空）
            holder.subtitleView.isVisible = !isSubTitleEmpty
        }
    }


    override fun onBindViewHolder(
        holder: SubItemViewHolder,
        position: Int
    ) {
        val vo = cards[position]
        // The divider is hidden on every row.
        holder.dividerView.visibility = View.GONE
        holder.cardRoot.setPositionInGroup(4)
        // 加载图标模块
        val iconUrl = when {
            // A positive local resource id wins. Any earlier load on this row is cleared, and
            // iconUrl then stays null, so no remote load starts for this row.
            vo.logoResId > 0 -> {
                Glide.with(holder.itemView.context).clear(holder.cardIcon)
                holder.cardIcon.setImageResource(vo.logoResId)
                null
            }

            else -> {
                // The dark icon is used only when it is non-empty and the context is in dark mode;
                // otherwise the plain icon is loaded, even when it is empty.
                if (vo.iconDark.isNotEmpty() && DarkModeUtil.isDarkMode(holder.itemView.context)) {
                    vo.iconDark // 使用暗黑模式图标
                } else {
                    vo.icon
                }
            }
        }
        if (iconUrl != null) {
            // The placeholder stays shown until the remote image arrives.
            Glide.with(holder.itemView.context)
                .load(iconUrl)
                .placeholder(R.drawable.ic_add_card_item_placeholder)  // 加载中显示
                .into(holder.cardIcon)
        }
        // 绑定主标题
        holder.titleView.text = vo.titleResId?.let {
            holder.itemView.context.getString(it)
        } ?: vo.title
        // 绑定副标题
        bindSubtitle(holder, vo)

        // Tips处理：tips为空时隐藏tips栏，否则按模块判断
        holder.tipsView.text = vo.tips
        // The text is set first, but blank tips, for example only spaces, still hide the whole
        // container.
        val isTipsEmpty = vo.tips.isBlank()
        //  1. 隐藏条件：无tips → 隐藏tips栏
        val shouldShowTipsContainer = when {
            isTipsEmpty -> false
            // 2. 付款模块：应用未安装或未添加 → 显示
            isPayment(vo.type) -> {
                // A payment card that is installed and already added hides its tips; one missing
                // either condition shows them. Non-payment cards show tips only when addMore is
                // false.
                !PackageUtils.isPackageInstalled(vo.pkgName) || !vo.added
            }

            // 3. 非付款模块：不可继续添加 → 显示
            else -> !vo.addMore
        }

        // 统一设置显示/隐藏（GONE不占位，VISIBLE正常显示）
        holder.tipsContainer.isVisible = shouldShowTipsContainer
        // 按钮处理
        bindButton(vo, holder)
        // 整体卡片点击事件
        holder.itemView.setThrottledClickListener {
            // 点击埋点
            trackStat(false, vo)
            // A row tap is forwarded when the button is enabled, or for payment cards in any case;
            // on a disabled pass or access-key row, a tap records the click stat and calls
            // nothing.
            if (holder.opButton.isEnabled) {
                // position is the value captured at bind time and is handed back to updateItem
                // unchanged.
                clickCallBack?.onCardClick(vo, it, holder.opButton, position, ::updateItem)
            } else if (!holder.opButton.isEnabled && isPayment(vo.type)) {
                // 付款模块按钮禁用时仍可点击
                clickCallBack?.onCardClick(vo, it, holder.opButton, position, ::updateItem)
            }
        }
        // 操作按钮单独点击事件
        holder.opButton.setThrottledClickListener {
            // 点击埋点
            trackStat(false, vo)
            // Here view is the button itself and itemView is the enclosing row.
            clickCallBack?.onCardClick(vo, holder.itemView, it, position, ::updateItem)
        }
        // 展示埋点
        trackStat(true, vo)
    }

    class SubItemViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val cardRoot: COUICardListSelectedItemLayout = itemView.findViewById(R.id.cardRoot)
        val cardIcon: ImageView = itemView.findViewById(R.id.cardIcon)
        val titleView: TextView = itemView.findViewById(R.id.addCardTitle)
        val subtitleView: TextView = itemView.findViewById(R.id.addCardSubtitle)
        val opButton: COUIButton = itemView.findViewById(R.id.opButton)
        val tipsContainer: LinearLayout = itemView.findViewById(R.id.subItemTipsContainer)
        val tipsView: TextView = itemView.findViewById(R.id.subItemTips)
        val arrowView: ImageView = itemView.findViewById(R.id.rightArrow)
        val dividerView: View = itemView.findViewById(R.id.divider)
    }

    private fun isBoardingPass(type: String?, subType: String?): Boolean {
        // Plain string comparisons, so a null type or subType never matches.
        return type == "PASSES" && subType == "BOARDING_PASSES"
    }

    private fun isPass(type: String?): Boolean {
        return type == "PASSES"
    }

    private fun isAccessKey(type: String?, subType: String?): Boolean {
        return type == "KEY" && subType == "ACCESS"
    }

    private fun isPayment(type: String?): Boolean {
        return type == "PAYMENT"
    }

    /**
     * buttonType joins subType with the label bindButton stored; subType "ACCESS" with addMore
     * true gives "ACCESS-add", and a null subType gives "null-add". Because bindButton runs before
     * the show event, that event reads the current label.
     */
    private fun trackStat(pageShow: Boolean, card: CardSubItemVo) {
        // buttonType = 子类型-按钮状态（add/disabled/bind/navigate）
        val buttonType = card.subType + "-" + card.stateStatDirections
        Logger.debug(
            TAG,
            "stat pageShow=$pageShow moduleType=${moduleType} buttonType=${buttonType}"
        )
        // Both branches use the same event group id and the same two parameters; only the event
        // kind and its name differ.
        if (pageShow) {
            StatEvents.trackPageView(
                "902000", "pageView_addPage", HashMap<String, String>().apply {
                    put("moduleType", moduleType ?: "")
                    put("buttonType", buttonType)
                }
            )
        } else {
            StatEvents.trackClick(
                "902000",
                "pageClick_addPage",
                HashMap<String, String>().apply {
                    put("moduleType", moduleType ?: "")
                    put("buttonType", buttonType)
                }
            )
        }

    }

    // 刷新指定位置的条目
    private fun updateItem(position: Int) {
        // Handed to the callback; it rebinds a single row, which recomputes the button state from
        // the card's current fields.
        notifyItemChanged(position)
    }

    private fun bindButton(
        card: CardSubItemVo,
        holder: SubItemViewHolder
    ) {
        val context = holder.itemView.context
        // Payment cards are styled by status alone; a status outside 1 to 4 leaves the button and
        // arrow as the recycled view had them and keeps the old stat label.
        if (isPayment(card.type)) {

            when (card.status) {
                // Enabled add button in the theme blue, stat label "add".
                1 -> {
                    holder.arrowView.visibility = View.GONE
                    holder.opButton.visibility = View.VISIBLE
                    holder.opButton.text = context.getString(R.string.add_button_text)
                    holder.opButton.setDrawableColor(context.getColor(AppResources.color.coui_color_container_theme_halftone_blue))
                    holder.opButton.setTextColor(context.getColor(AppResources.color.coui_color_label_theme_blue))
                    holder.opButton.isEnabled = true
                    card.stateStatDirections = "add"
                }

                // Same add text, but grey and disabled with label "disabled"; row taps still reach
                // the callback because the card is a payment card.
                2 -> {
                    holder.arrowView.visibility = View.GONE
                    holder.opButton.visibility = View.VISIBLE
                    holder.opButton.text = context.getString(R.string.add_button_text)
                    holder.opButton.setDrawableColor(context.getColor(AppResources.color.coui_color_container8))
                    holder.opButton.setTextColor(context.getColor(AppResources.color.coui_text_button_color_disable))
                    holder.opButton.isEnabled = false
                    card.stateStatDirections = "disabled"
                }

                // Link text in white on blue, enabled, label "bind".
                3 -> {
                    holder.arrowView.visibility = View.GONE
                    holder.opButton.visibility = View.VISIBLE
                    holder.opButton.text = context.getString(R.string.add_button_text_link)
                    holder.opButton.setDrawableColor(context.getColor(AppResources.color.Blue50))
                    holder.opButton.setTextColor(context.getColor(AppResources.color.White))
                    holder.opButton.isEnabled = true
                    card.stateStatDirections = "bind"
                }

                // The button is hidden and the arrow shown instead; the button is disabled, but
                // payment row taps still forward, label "navigate".
                4 -> {
                    holder.arrowView.visibility = View.VISIBLE
                    holder.opButton.visibility = View.GONE
                    holder.opButton.text = null
                    holder.opButton.setDrawableColor(context.getColor(AppResources.color.coui_transparence))
                    holder.opButton.setTextColor(context.getColor(AppResources.color.coui_transparence))
                    holder.opButton.isEnabled = false
                    card.stateStatDirections = "navigate"
                }
            }
            return
        }
        // The button is hidden, yet its style and enabled flag still follow addMore, and that flag
        // decides whether row taps are forwarded; addMore false gives "disabled" and no callback.
        if (isAccessKey(card.type, card.subType)) {
            holder.arrowView.visibility = View.GONE
            holder.opButton.visibility = View.GONE
            holder.opButton.text = context.getString(R.string.add_button_text)
            holder.opButton.setDrawableColor(context.getColor(if (card.addMore) AppResources.color.coui_color_container_theme_halftone_blue else AppResources.color.coui_color_container8))
            holder.opButton.setTextColor(context.getColor(if (card.addMore) AppResources.color.coui_color_label_theme_blue else AppResources.color.coui_text_button_color_disable))
            holder.opButton.isEnabled = card.addMore
            card.stateStatDirections =
                if (!card.addMore) "disabled" else "add"
            return
        }
        // Checked after the access-key case, so any PASSES card, boarding passes included, lands
        // here. A type that matches none of the three cases leaves the button state and stat label
        // unchanged.
        if (isPass(card.type)) {
            holder.arrowView.visibility = View.GONE
            holder.opButton.visibility = View.GONE
            holder.opButton.text = context.getString(R.string.add_button_text)
            holder.opButton.setDrawableColor(context.getColor(if (card.addMore) AppResources.color.coui_color_container_theme_halftone_blue else AppResources.color.coui_color_container8))
            holder.opButton.setTextColor(context.getColor(if (card.addMore) AppResources.color.coui_color_label_theme_blue else AppResources.color.coui_text_button_color_disable))
            holder.opButton.isEnabled = card.addMore
            card.stateStatDirections =
                if (!card.addMore) "disabled" else "add"
        }
    }
}
