package viewutils

import androidx.core.widget.NestedScrollView

/**
 * Scroll checks for scroll views.
 */
object ScrollViewUtils {
    /** Whether the content is taller than the view, so it can scroll. */
    @JvmStatic
    fun canScroll(scrollView: NestedScrollView?): Boolean {
        val child = scrollView?.getChildAt(0) ?: return false
        return child.height > scrollView.height - scrollView.paddingTop - scrollView.paddingBottom
    }
}
