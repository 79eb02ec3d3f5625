/*
 * Small view helpers for dp-to-pixel conversion and a width setter that skips unchanged values.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup

object ViewUtil {

    fun dpToPx(context: Context, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5, plus
        // 0.5 is 28.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 设置View的宽度
     *
     * @param v     目标 View
     * @param width 宽度，可为 MATCH_PARENT 或 WRAP_CONTENT
     */
    fun setWidth(v: View, width: Int) {
        // The view must already have layout params. Reassigning them requests a new layout, so
        // that happens only when the width changes.
        val params: ViewGroup.LayoutParams = v.layoutParams
        if (params.width != width) {
            params.width = width
            v.layoutParams = params
        }
    }

    fun setMatchParentWidth(v: View) {
        setWidth(v, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
