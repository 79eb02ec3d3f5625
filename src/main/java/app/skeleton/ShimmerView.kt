/*
 * View extensions that install, remove and query a ShimmerDrawable set as the view's background.
 */
package app.skeleton

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt

/**
 * 骨架屏效果
 * @param skeletonColor 骨架背景色
 * @param shimmerColors 流动颜色(size should be 3)
 * @param cornerRadius 圆角
 */
fun View.applyShimmer(
    @ColorInt skeletonColor: Int,
    shimmerColors: IntArray,
    cornerRadius: Float
) : ShimmerDrawable {
    val drawable = ShimmerDrawable(skeletonColor, shimmerColors, cornerRadius)
    // This replaces any existing background, and the animation starts right away.
    background = drawable
    drawable.start()
    return drawable
}

/**
 * 删除骨架屏效果
 */
fun View.removeShimmer(visible: Boolean = false) {
    background?.let {
        // Only a ShimmerDrawable background is stopped and cleared; any other background is left
        // as it is.
        if (it is ShimmerDrawable) {
            it.stop()
            background = null
        }
    }
    // Visibility is set in every case, even when no shimmer was present; the default false makes
    // the view GONE.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 是否正在展示骨架屏
 */
fun View.isShimmerRunning(): Boolean {
    val isShow = background?.let {
        it is ShimmerDrawable && it.isRunning
    } ?: false
    return isShow
}
