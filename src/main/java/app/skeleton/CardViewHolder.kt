/*
 * Wraps a card item view and fills its shared header (title, subtitle and "more" link) from a
 * CardVo. Each view is looked up once by id when the holder is built and may be null if the layout
 * lacks that id, so every access is null-safe. bindData sets visibility and text and wires the
 * "more" click, which opens a URL through CardNavigator. The style and spacing setters change only
 * appearance, but setMoreStyle also writes the "more" text, so the call order decides which label
 * is shown.
 */
package app.skeleton

import android.graphics.Typeface
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util6.DisplayUtil
import card.router.CardNavigator
import com.cyvonia.baseui.R
import com.cyvonia.baseui.card.data.vo.CardVo
import ui.util.setSafeClickListener as safeClick

/**
 * 卡片ViewHolder封装，使用CardVo填充公共的标题（title/subTitle/more）
 */
class CardViewHolder(val itemView: View) {
    /**
     * Outermost header layout: hiding it hides the whole header, and it takes the whole-header
     * click when that is enabled.
     */
    protected val titleRoot: LinearLayout? = itemView.findViewById(R.id.llTitleRoot)

    /**
     * Inner row that bindData hides on its own when the title is blank; isTitleShown checks it
     * together with titleRoot.
     */
    private val titleContainer: ConstraintLayout? = itemView.findViewById(R.id.vTitle)

    protected val titleView: TextView? = itemView.findViewById(R.id.tvTitle)

    protected val subTitleView: TextView? = itemView.findViewById(R.id.tvSubTitle)

    private val moreView: TextView? = itemView.findViewById(R.id.tvMore)

    /**
     * 隐藏标题根布局
     */
    fun hideTitleRoot() {
        titleRoot?.visibility = GONE
    }

    /**
     * 标题容器（title/subTitle/more布局）是否展示
     */
    fun isTitleShown(): Boolean = titleRoot?.visibility != GONE && titleContainer?.visibility != GONE

    fun showTitleRoot() {
        titleRoot?.visibility = VISIBLE
    }

    /**
     * @param cardVo 卡片VO数据对象
     * @param isShowMore 是否展示More区域
     * @param enableWholeClick 标题容器（title/subTitle/more布局）全部可点击触发跳转
     * @param moreClick More点击回调
     */
    fun bindData(
        cardVo: CardVo?,
        isShowMore: Boolean = false,
        enableWholeClick: Boolean = false,
        moreClick: (() -> Unit)? = null
    ) {
        // A null cardVo changes nothing, so a reused view keeps whatever header the previous bind
        // left in place.
        if (cardVo != null) {
            // A null or blank title hides the container row instead of only the title view; the
            // other branch shows the row and the title view again explicitly.
            if (cardVo.displayTitle.isNullOrBlank()) {
                titleContainer?.visibility = GONE
            } else {
                titleContainer?.visibility = VISIBLE
                titleView?.visibility = VISIBLE
                titleView?.text = cardVo.displayTitle
            }

            // The subtitle is shown or hidden on its own, based only on secondTitle.
            if (cardVo.secondTitle.isNullOrBlank()) {
                subTitleView?.visibility = GONE
            } else {
                subTitleView?.visibility = VISIBLE
                subTitleView?.text = cardVo.secondTitle
            }
            
            // Clears any listener from an earlier bind, so the header is not clickable unless
            // enableWholeClick adds the listener back below. Without this, a reused view would
            // still open the previous card's URL.
            titleRoot?.setOnClickListener(null)
            titleRoot?.isClickable = false
            if (!isShowMore) {
                moreView?.visibility = GONE
            } else {
                moreView?.visibility = VISIBLE
                // The label comes from the openName entry; if the entry is missing, null is set
                // and the view shows no text.
                moreView?.text = cardVo.otherMap?.get("openName")?.toString()
                // One listener is shared by moreView and, optionally, titleRoot; it reads otherMap
                // when clicked, not when bound.
                val listener: (View) -> Unit = {
                    var url = cardVo.otherMap?.get("openUrl")?.toString()
                    if (url.isNullOrBlank()) {
                        // openUrl takes priority, and more_url is used only when openUrl is null
                        // or blank. For example, openUrl " " with more_url "x" opens "x".
                        url = cardVo.otherMap?.get("more_url")?.toString()
                    }
                    if (url != null) {
                        // moreClick runs only after navigation is attempted, so it never fires
                        // when both map keys are absent.
                        CardNavigator.open(itemView.context, url)
                        moreClick?.invoke()
                    }
                }
                moreView?.safeClick(listener)
                //是否可以点击整个标题区域触发跳转
                if (enableWholeClick) {
                    // This is reached only when isShowMore is true, so the whole header can be
                    // clickable only while the "more" link is shown.
                    titleRoot?.safeClick(listener)
                }
            }
        }
    }

    /**
     * 设置 more 样式
     */
    fun setMoreStyle(@StringRes text: Int, @ColorRes moreColor: Int, moreSizeSp: Float, @DrawableRes drawable: Int, drawablePaddingDp: Float = 12f) {
        // Overwrites the text that bindData set from openName; whichever of the two runs last
        // decides the label.
        moreView?.text = itemView.context.getString(text)
        moreView?.setTextColor(ContextCompat.getColor(itemView.context, moreColor))
        moreView?.textSize = moreSizeSp
        // The drawable goes on the end side of the text, using its intrinsic size.
        moreView?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(itemView.context, drawable), null)
        moreView?.compoundDrawablePadding = DisplayUtil.dpToPx(itemView.context, drawablePaddingDp)
    }

    /**
     * 设置三个标题(title/subTitle/more)的外边距和内边距
     */
    fun setMarginsAndPadding(marginStartDp: Float = 20f, marginEndDp: Float = 20f, paddingTopDp: Float = 4f, paddingBottomDp: Float = 7f) {
        titleRoot?.let {
            // The cast throws if titleRoot's layout params are not margin params, so its parent
            // must supply them.
            val layoutParams: ViewGroup.MarginLayoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = DisplayUtil.dpToPx(itemView.context, marginStartDp)
            layoutParams.marginEnd = DisplayUtil.dpToPx(itemView.context, marginEndDp)
            // Assigning the params back makes the view lay out again, so the new margins take
            // effect.
            it.layoutParams = layoutParams
        }
        titleContainer?.let {
            // Only top and bottom padding change; the current left and right padding are passed
            // through unchanged.
            it.setPadding(
                it.paddingLeft,
                DisplayUtil.dpToPx(itemView.context, paddingTopDp),
                it.paddingRight,
                DisplayUtil.dpToPx(itemView.context, paddingBottomDp)
            )
        }
    }

    /**
     * 设置标题样式
     */
    fun setTitleStyle(@ColorRes titleColor: Int, titleSizeSp: Float, maxLines: Int = 2, typeface: Typeface? = null) {
        titleView?.setTextColor(ContextCompat.getColor(itemView.context, titleColor))
        titleView?.textSize = titleSizeSp
        titleView?.maxLines = maxLines
        // A null typeface keeps the current typeface instead of resetting it.
        typeface?.let {
            titleView?.setTypeface(it)
        }
    }
}
