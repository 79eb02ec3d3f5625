/*
 * A wrapping row of text chips that shows at most two rows plus an expand button, and animates
 * between that collapsed view and the full list. setItems builds one TextView per string. Once the
 * view is visible and has a width, updateCollapseState estimates the row count and picks either
 * the full layout or the collapsed layout. Expanding animates a fixed height from collapsedHeight
 * up to a fresh measurement while fading in the hidden chips and a collapse button. Collapsing
 * runs the reverse and then rebuilds the collapsed layout. The flags isExpanded and isAnimating,
 * the two heights and currentAnimator are shared by all these paths, and isAnimating blocks clicks
 * and state changes while an animation runs.
 */
package com.cyvonia.home.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.cyvonia.home.R

/**
 * FlexboxLayout hiển thị tối đa 2 hàng item, kèm nút mở rộng / thu gọn có animation.
 */
class ExpandableFlexboxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FlexboxLayout(context, attrs, defStyleAttr) {

    /**
     * Kept in step with items by index. These views are detached and re-added between layouts
     * rather than recreated, except in expandInstantly.
     */
    private val itemViews = mutableListOf<TextView>()
    private var expandButton: ImageButton? = null
    private var collapseButton: ImageButton? = null
    private var isExpanded = false
    private var isAnimating = false
    private val items = mutableListOf<String>()

    /**
     * Captured two frames after the collapsed layout is built. It stays 0 before then, so an
     * expansion started earlier grows from height 0.
     */
    private var collapsedHeight = 0
    private var expandedHeight = 0

    // ★ Giữ tham chiếu đến AnimatorSet đang chạy để có thể hủy kịp thời.
    private var currentAnimator: AnimatorSet? = null

    var onItemClickListener: ((String, Int) -> Unit)? = null
    var onExpandStateChangeListener: ((Boolean) -> Unit)? = null
    /**
     * Set when items arrive while the view is not visible. setVisibility consumes it so that
     * measuring waits until the view can have a width.
     */
    private var pendingUpdate = false

    companion object {
        private const val EXPAND_ANIMATION_DURATION = 350L
        private const val ITEM_ANIMATION_DURATION = 200L
        private const val MAX_COLLAPSED_ROWS = 2
    }

    init {
        configureFlexbox()
    }

    private fun configureFlexbox() {
        flexDirection = FlexDirection.ROW
        flexWrap = FlexWrap.WRAP
        justifyContent = JustifyContent.FLEX_START
        alignItems = AlignItems.FLEX_START

        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    fun setItems(
        items: List<String>,
    ) {
        // Replaces all state, cancelling any running animation, so calling it twice does not
        // duplicate chips.
        reset()
        this.items.addAll(items)
        items.forEachIndexed { index, text ->
            val itemView = createItemView(text, index)
            itemViews.add(itemView)
        }
        if (visibility == View.VISIBLE) {
            // Posting defers the row check until after the current layout pass has given the view
            // its width.
            post {
                updateCollapseState()
            }
        } else {
            pendingUpdate = true
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE && pendingUpdate) {
            post {
                updateCollapseState()
            }
        }
    }

    fun isExpanded(): Boolean = isExpanded

    fun setExpandedState(expanded: Boolean, animate: Boolean = true) {
        // A request for the current state, or one made during an animation, is dropped rather than
        // queued.
        if (expanded == isExpanded || isAnimating) return

        if (!animate) {
            if (expanded) expandInstantly() else collapseInstantly()
        } else {
            if (expanded) expandAnimated() else collapseAnimated()
        }
    }

    private fun createItemView(text: String, index: Int): TextView {
        return TextView(context).apply {
            this.text = text
            // Padding and margins are raw pixels, not dp. The 8px margins on each side add up to
            // the +16 used in the row estimates.
            setPadding(24, 16, 24, 16)
            background = ContextCompat.getDrawable(context, R.drawable.bg_expandable_fbl_item)
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, com.support.appcompat.R.color.coui_color_label_primary))

            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(8, 8, 8, 8)
            }

            // The index is captured at creation, so it is the position in the list passed to
            // setItems.
            setOnClickListener {
                if (!isAnimating) {
                    onItemClickListener?.invoke(text, index)
                }
            }

            isClickable = true
            isFocusable = true
        }
    }

    private fun createIconButton(iconRes: Int, onClick: () -> Unit): ImageButton {
        return ImageButton(context).apply {
            setImageResource(iconRes)
            background = ContextCompat.getDrawable(context, R.drawable.bg_expandable_fbl_item)
            setPadding(16, 16, 16, 16)

            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.setMargins(8, 8, 8, 8)
            layoutParams = params

            setOnClickListener {
                if (!isAnimating) onClick()
            }
        }
    }

    private fun updateCollapseState() {
        pendingUpdate = false

        // Without a width, rows cannot be estimated, so this waits for one global layout. The
        // listener removes itself first; if the width is still 0 after that layout, nothing
        // further is scheduled.
        if (width == 0) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (width > 0) updateCollapseState()
                }
            })
            return
        }

        if (countRows() <= MAX_COLLAPSED_ROWS) {
            showAllRows()
        } else {
            showCollapsedRows()
        }
    }

    /**
     * Estimates the wrapping that Flexbox does by measuring each chip unconstrained and adding 16
     * for its margins. With an available width of 300 and three chips of 120, the running widths
     * are 120 and 240; the third chip would reach 360, so it wraps and the result is 2. The
     * currentRowWidth > 0 check keeps a chip wider than the whole row from opening an empty row.
     */
    fun countRows(): Int {
        if (itemViews.isEmpty() || width == 0) return 0

        var rows = 1
        var currentRowWidth = 0
        val availableWidth = width - paddingLeft - paddingRight

        itemViews.forEach {
            it.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )

            val itemWidth = it.measuredWidth + 16 // Thêm khoảng cách lề

            if (currentRowWidth + itemWidth > availableWidth && currentRowWidth > 0) {
                rows++
                currentRowWidth = itemWidth
            } else {
                currentRowWidth += itemWidth
            }
        }
        return rows
    }

    /**
     * Counts how many leading chips fit in two rows while reserving 100px on the second row for
     * the expand button. With an available width of 300 and chips of 140, the first two chips fill
     * row one (280). The third chip wraps and becomes row two at 140. The fourth chip is tested as
     * 140 + 240 > 300 and stops the loop, so the result is 3. The reserve is only used in the
     * test; the running width grows by the chip alone.
     */
    fun countCollapsedItems(): Int {
        var rows = 1
        var currentRowWidth = 0
        var count = 0
        val availableWidth = width - paddingLeft - paddingRight

        if (availableWidth <= 0) return 0

        for (i in itemViews.indices) {
            val view = itemViews[i]

            view.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )

            val itemWidth = view.measuredWidth + 16
            // Ở hàng cuối chừa thêm chỗ cho nút mở rộng
            val buttonWidth = if (rows == MAX_COLLAPSED_ROWS) itemWidth + 100 else itemWidth

            if (currentRowWidth + buttonWidth > availableWidth && currentRowWidth > 0) {
                if (rows >= MAX_COLLAPSED_ROWS) break
                rows++
                currentRowWidth = itemWidth
            } else {
                currentRowWidth += itemWidth
            }
            count++
        }
        return count
    }

    /**
     * This path adds no expand button and leaves isExpanded unchanged.
     */
    private fun showAllRows() {
        removeAllViews()
        itemViews.forEach { addView(it) }
        post {
            requestLayout()
        }
    }

    private fun showCollapsedRows() {
        isExpanded = false
        removeAllViews()

        val visibleItems = countCollapsedItems()
        for (i in 0 until visibleItems) {
            addView(itemViews[i])
        }

        val expandBtn = createIconButton(
            R.drawable.ic_expandable_fbl_expand
        ) { expandAnimated() }

        expandButton = expandBtn
        addView(expandBtn)

        // The nested post reads the height one frame after the layout request, once the collapsed
        // children have been laid out.
        post {
            requestLayout()
            post {
                collapsedHeight = height
            }
        }
    }

    /**
     * Rebuilds the collapsed layout after an animated collapse. Chips that stay visible get alpha
     * and scale set back to 1. The fixed pixel height left by the height animator goes back to
     * WRAP_CONTENT. collapsedHeight is not re-read here.
     */
    private fun resetCollapsedLayout() {
        removeAllViews()

        val visibleItems = countCollapsedItems()
        for (i in 0 until visibleItems) {
            itemViews[i].apply {
                alpha = 1f
                scaleX = 1f
                scaleY = 1f
            }
            addView(itemViews[i])
        }

        val expandBtn = createIconButton(
            R.drawable.ic_expandable_fbl_expand
        ) { expandAnimated() }
        expandButton = expandBtn
        addView(expandBtn)

        layoutParams = layoutParams.apply {
            height = LayoutParams.WRAP_CONTENT
        }
        requestLayout()
    }

    private fun expandAnimated() {
        if (isExpanded || isAnimating) return
        isAnimating = true

        // In the collapsed layout the last child is the expand button, so childCount - 1 equals
        // the number of visible chips. With three chips plus the button this is 3, and chips from
        // index 3 onward are added.
        val startIndex = childCount - 1
        val animatingViews = mutableListOf<View>()

        removeView(expandButton)

        itemViews.forEachIndexed { index, view ->
            if (index >= startIndex && view.parent == null) {
                view.alpha = 0f
                view.scaleX = 0.8f
                view.scaleY = 0.8f
                addView(view)
                animatingViews.add(view)
            }
        }

        val collapseBtn = createIconButton(
            R.drawable.ic_expandable_fbl_collapse
        ) { collapseAnimated() }
        collapseBtn.apply {
            alpha = 0f
            scaleX = 0.8f
            scaleY = 0.8f
        }
        collapseButton = collapseBtn
        addView(collapseBtn)
        animatingViews.add(collapseBtn)

        requestLayout()
        post {
            // ★ Đo toàn bộ nội dung ở chiều rộng thực, chiều cao không giới hạn.
            measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            expandedHeight = measuredHeight
            animateExpansion(true, animatingViews)
        }
    }

    private fun collapseAnimated() {
        if (!isExpanded || isAnimating) return
        isAnimating = true
        // Takes the current on-screen height as the start value, so a width change since the
        // expansion does not make the collapse jump.
        expandedHeight = height

        // Recomputed at the current width; chips from this index onward that are attached fade out
        // along with the collapse button.
        val visibleCount = countCollapsedItems()
        val animatingViews = mutableListOf<View>()

        for (i in visibleCount until itemViews.size) {
            val view = itemViews[i]
            if (view.parent == this) animatingViews.add(view)
        }
        collapseButton?.let { animatingViews.add(it) }

        animateExpansion(false, animatingViews)
    }

    private fun animateExpansion(
        expand: Boolean,
        animatingViews: List<View>,
    ) {
        val animators = mutableListOf<Animator>()

        // Chiều cao: chạy giữa collapsedHeight và expandedHeight.
        val heightAnimator = ValueAnimator.ofInt(
            if (expand) collapsedHeight else expandedHeight,
            if (expand) expandedHeight else collapsedHeight
        ).apply {
            duration = EXPAND_ANIMATION_DURATION
            interpolator = if (expand)
                DecelerateInterpolator(1.5f)
            else
                AccelerateDecelerateInterpolator()

            // Khi thu gọn, chiều cao bắt đầu giảm sau 100ms.
            startDelay = if (expand) 0L else 100L

            // Each frame sets a fixed pixel height. After an expansion the view keeps
            // expandedHeight as a fixed value; after a collapse, resetCollapsedLayout switches
            // back to WRAP_CONTENT.
            addUpdateListener { animator ->
                val params = layoutParams
                params.height = animator.animatedValue as Int
                layoutParams = params
                requestLayout()
            }
        }
        animators.add(heightAnimator)

        // Animation item: cascade stagger, hỗ trợ nội suy
        animatingViews.forEachIndexed { index, view ->
            // Độ trễ so le theo vị trí, có giới hạn tối đa.
            val staggerDelay =
                (index * if (expand) 50L else 30L).coerceAtMost(if (expand) 150L else 100L)

            val startAlpha = if (expand) 0f else 1f
            val endAlpha = if (expand) 1f else 0f
            val startScale = if (expand) 0.8f else 1f
            val endScale = if (expand) 1f else 0.8f

            val itemAnimator = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha),
                    ObjectAnimator.ofFloat(view, "scaleX", startScale, endScale),
                    ObjectAnimator.ofFloat(view, "scaleY", startScale, endScale)
                )
                duration = ITEM_ANIMATION_DURATION
                startDelay = staggerDelay
                interpolator = if (expand)
                    DecelerateInterpolator()
                else
                    AccelerateDecelerateInterpolator()
            }
            animators.add(itemAnimator)
        }

        // Khởi chạy
        AnimatorSet().apply {
            playTogether(animators)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 1. Cập nhật trạng thái đầu tiên.
                    isExpanded = expand
                    isAnimating = false
                    currentAnimator = null
                    if (!expand) {
                        resetCollapsedLayout()
                    }
                    onExpandStateChangeListener?.invoke(expand)
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Cleanly reset trạng thái to avoid stuck "isAnimating=true"
                    isAnimating = false
                    currentAnimator = null
                }
            })
            start()
        }.also {
            // Stored so that reset can remove listeners and cancel the animation.
            currentAnimator = it
        }
    }

    fun collapseInstantly() {
        // Unlike updateCollapseState, this does not check countRows, so the expand button appears
        // even when every chip fits. isAnimating is not checked here either.
        layoutParams?.height = LayoutParams.WRAP_CONTENT
        showCollapsedRows() // Thu gọn lại ngay lập tức
        onExpandStateChangeListener?.invoke(false)
    }

    fun expandInstantly() {
        // Rebuilds fresh chip views through reset and keeps only collapsedHeight, so a later
        // animated collapse still has a target height. reset also sets the height back to
        // WRAP_CONTENT.
        val savedItems = items.toList()
        val savedCollapsedHeight = collapsedHeight
        reset()
        collapsedHeight = savedCollapsedHeight
        items.addAll(savedItems)
        savedItems.forEachIndexed { index, text ->
            itemViews.add(createItemView(text, index))
        }

        itemViews.forEach { addView(it) }
        createIconButton(R.drawable.ic_expandable_fbl_collapse) { collapseAnimated() }
            .also {
                collapseButton = it
                addView(it)
            }
        isExpanded = true
        onExpandStateChangeListener?.invoke(true)
    }

    fun reset() {
        // Listeners are removed before cancel, so neither the end callback (which could rebuild
        // the layout) nor the cancel callback runs for an animation being discarded. The two
        // public listeners are kept.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        currentAnimator = null
        isAnimating = false
        removeAllViews()
        itemViews.clear()
        items.clear()
        expandButton = null
        collapseButton = null
        isExpanded = false
        collapsedHeight = 0
        expandedHeight = 0
        pendingUpdate = false

        // ★ Đặt lại chiều cao về WRAP_CONTENT khi reset để đảm bảo.
        // LayoutParams không bị giữ lại dưới dạng ExactDimension từ lần thu gọn/mở rộng
        // trước đó khi hàm reset() được gọi.
        layoutParams?.height = LayoutParams.WRAP_CONTENT
    }

}
