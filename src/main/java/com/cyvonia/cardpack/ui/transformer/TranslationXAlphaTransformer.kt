/*
 * A ViewPager2 page transformer that slides each page's card face and operation area horizontally
 * in proportion to its position, and fades only the operation area. The two children are found by
 * the IDs passed in and cached per page view until clearCache is called. The caller must keep
 * setScrollState current, because the fade curve depends on the direction and rebound flags it
 * stores.
 */
package com.cyvonia.cardpack.ui.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.util2.AppUtils
import app.util6.DisplayUtil
import kotlin.math.absoluteValue

class TranslationXAlphaTransformer(
    private val cardFaceViewGroupId: Int,
    private val cardOperationViewGroupId: Int,
) : ViewPager2.PageTransformer {
    // 控制横移量（px）
    private val offsetPx = DisplayUtil.dpToPx(
        AppUtils.getAppContext(),
        8f
    )

    // 透明度渐变阈值
    private val fadeThreshold = 0.7f
    /**
     * Reciprocals turn the fades into multiplications: 1 / 0.7 ≈ 1.43 and 1 / 0.3 ≈ 3.33.
     */
    private val inverseFadeThreshold = 1f / fadeThreshold

    // 第二阶段透明度过渡阈值
    private val secondaryThreshold = 0.3f
    private val inverseSecondaryThreshold = 1f / secondaryThreshold

    // 视图缓存：pageView -> Pair<cardFace, cardOperation>
    private val viewPairs = mutableMapOf<View, Pair<View?, View?>>()

    // 滑动状态
    private var scrollingToRight = false
    private var rebound = false
    // 设置滑动状态
    fun setScrollState(scrollingToRight: Boolean, rebound: Boolean) {
        this.scrollingToRight = scrollingToRight
        this.rebound = rebound
    }

    // 定义一个统一的透明度计算方法
    private fun computeAlpha(position: Float): Float {
        val absPosition = position.absoluteValue
        // Example: at 0.4, a rightward non-rebound scroll gives 0 because 0.4 exceeds 0.3, while
        // other states give 1 - 0.4 * 1.43 ≈ 0.43. At -0.35, every state gives 0.5.
        return when {
            // 页面居中时完全不透明
            position == 0f -> 1f
            // 完全透明状态
            absPosition > fadeThreshold -> 0f
            // 向右滚动且非回弹
            scrollingToRight && !rebound -> {
                when {
                    // 负向位置按第一阶段渐变
                    position < 0f -> 1f - (absPosition * inverseFadeThreshold)
                    // 超过第二阶段阈值时完全透明
                    position > secondaryThreshold -> 0f
                    // 第二阶段内渐变
                    else -> 1f - (position * inverseSecondaryThreshold)
                }
            }
            // 其他滑动状态使用第一阶段算法
            else -> 1f - (absPosition * inverseFadeThreshold)
        }
    }
    /**
     * 清除所有缓存的视图
     */
    fun clearCache() {
        viewPairs.clear()
    }

    override fun transformPage(page: View, position: Float) {
        // Only pages already in the cache are reset; an uncached far page is left as it is.
        if (position < -1.5f || position > 1.5f) {
            resetPage(page)
            return
        }

        // 获取或缓存两个子 View
        val (face, operation) = getViewPair(page)
        // A missing child leaves a null in the cached pair, so the page stays untouched without
        // repeating the lookup.
        if (face == null || operation == null) return

        // 横向偏移
        val translationX = offsetPx * position
        face.translationX = translationX
        operation.translationX = translationX

        // 透明度处理
        when {
            // 当前页与邻接页之间平滑渐变
            position in -1f..1f -> operation.alpha = computeAlpha(position)
        }
    }
    private fun resetPage(page: View) {
        viewPairs[page]?.let { (face, operation) ->
            face?.translationX = 0f
            // 重置操作区视图属性
            operation?.apply {
                translationX = 0f
                alpha = 1f
            }
        }
    }

    private fun getViewPair(page: View): Pair<View?, View?> {
        return viewPairs.getOrPut(page) {
            val face = page.findViewById<View>(cardFaceViewGroupId)
            val operation = page.findViewById<View>(cardOperationViewGroupId)
            Pair(face, operation)
        }
    }


}
