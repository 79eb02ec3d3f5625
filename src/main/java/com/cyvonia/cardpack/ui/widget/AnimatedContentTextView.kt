/*
 * Keeps a list of styled texts and, once attached to a ViewPager2, swaps and fades between them as
 * pages scroll. onPageScrolled infers the direction by comparing the new offset with the previous
 * one. A per-direction function then chooses the index to show and an alpha that reaches 0 exactly
 * where the text swaps, so the change happens while the text is invisible. All text changes go
 * through showContentAt, which ignores out-of-range or unchanged indices. Alpha goes through
 * setAlphaIfChanged, which clamps the value and skips tiny changes.
 */
package com.cyvonia.cardpack.ui.widget

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * 一个使用ViewPager2的TextView控件，根据页面滑动实现淡入淡出效果
 */
class AnimatedContentTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var contents: List<SpannableString> = emptyList()
    private var currentIndex = 0
    private var pageOffset = 0f
    /**
     * Mirrors only alpha set through setAlphaIfChanged; comparing against it avoids redundant
     * alpha writes.
     */
    private var currentAlpha = ALPHA_MAX

    private fun setAlphaIfChanged(newAlpha: Float) {
        val clampedAlpha = newAlpha.coerceIn(ALPHA_MIN, ALPHA_MAX)
        // Example: from 1.0, a new value of 0.995 is skipped, while 0.98 is applied.
        if (abs(clampedAlpha - currentAlpha) > ALPHA_TOLERANCE) {
            alpha = clampedAlpha
            currentAlpha = clampedAlpha // 更新当前状态
        }
    }

    // 根据位置和偏移量获取反向状态
    private fun getBackwardState(position: Int, positionOffset: Float): Pair<Int, Float> {
        // Example: offset 0.65 shows the next text at 1 - 0.35 / 0.7 = 0.5; offset 0.15 shows the
        // current one at (0.3 - 0.15) / 0.3 = 0.5.
        return if (positionOffset >= BACKWARD_THRESHOLD) {
            // Clamps to the last item, so a scroll at the end never indexes past the list.
            val index = (position + 1).coerceAtMost(contents.size - 1)
            val alpha = ALPHA_MAX - (ALPHA_MAX - positionOffset) / (ALPHA_MAX - BACKWARD_THRESHOLD)
            index to alpha
        } else {
            val index = position
            val alpha = (BACKWARD_THRESHOLD - positionOffset) / BACKWARD_THRESHOLD
            index to alpha
        }
    }

    // 根据位置和偏移量获取正向状态
    private fun getForwardState(position: Int, positionOffset: Float): Pair<Int, Float> {
        // Example: offset 0.35 keeps the current text at 1 - 0.35 / 0.7 = 0.5; offset 0.85 shows
        // the next at (0.85 - 0.7) / 0.3 = 0.5.
        return if (positionOffset <= FORWARD_THRESHOLD) {
            val index = position
            val alpha = ALPHA_MAX - positionOffset / FORWARD_THRESHOLD
            index to alpha
        } else {
            val index = (position + 1).coerceAtMost(contents.size - 1)
            val alpha = (positionOffset - FORWARD_THRESHOLD) / (ALPHA_MAX - FORWARD_THRESHOLD)
            index to alpha
        }
    }
    private fun updateForPosition(position: Int, positionOffset: Float, isForward: Boolean) {
        val (index, alpha) = if (isForward) {
            getForwardState(position, positionOffset)
        } else {
            getBackwardState(position, positionOffset)
        }
        showContentAt(index)
        setAlphaIfChanged(alpha)
    }
    fun showContentAt(index: Int) {
        if (index in contents.indices && index != currentIndex) {
            currentIndex = index
            setText(contents[currentIndex])
        }
    }

    fun setContentLists(contents: List<SpannableString>) {
        this.contents = contents
        // An empty list leaves the old text and index in place.
        if (contents.isNotEmpty()) { // 仅当列表非空时调用 setText
            setText(contents[0])
            currentIndex = 0 // 明确设置当前索引
            setAlphaIfChanged(ALPHA_MAX)
        }
    }


    fun setupWithViewPager2(viewPager2: ViewPager2) {
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                if (contents.isEmpty()) return

                when (positionOffset) {
                    0f -> {
                        showContentAt(position)
                        setAlphaIfChanged(ALPHA_MAX)
                    }

                    else -> {
                        // After a settled zero offset, the next nonzero offset counts as forward
                        // whatever its value.
                        val isForward = positionOffset > pageOffset
                        updateForPosition(position, positionOffset, isForward)
                    }
                }
                pageOffset = positionOffset
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position < contents.size) {
                    showContentAt(position)
                    setAlphaIfChanged(ALPHA_MAX)
                }
            }
        })
    }

    companion object {
        private const val ALPHA_MAX = 1.0f
        private const val ALPHA_MIN = 0.0f

        private const val FORWARD_THRESHOLD = 0.7f
        private const val BACKWARD_THRESHOLD = 0.3f

        // 低于此透明度变化不更新
        private const val ALPHA_TOLERANCE = 0.01f
    }
}
