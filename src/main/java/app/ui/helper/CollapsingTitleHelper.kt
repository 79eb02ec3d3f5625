/*
 * Keeps a scroll offset that onScrollDelta builds up. When enabled, applyToolbarScroll compares
 * that offset with the app bar and header heights, resets the toolbar to opaque with a black
 * title, and resizes the title view.
 */
package app.ui.helper

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.access_card.R

class CollapsingTitleHelper {
    private var enabled = false
    private var scrollOffset = 0
    private var titleView: TextView? = null
    private var headerView: View? = null
    private var compactTitle = false
    var toolbarTransparent = false

    fun isEnabled() = enabled
    fun getScrollOffset() = scrollOffset
    fun getTitleView() = titleView
    fun getHeaderView() = headerView
    fun isCompactTitle() = compactTitle

    fun setEnabled(value: Boolean) { enabled = value }
    fun setScrollOffset(value: Int) { scrollOffset = value }
    fun setCompactTitle(value: Boolean) { compactTitle = value }
    fun setTitleView(value: TextView?) { titleView = value }
    fun setHeaderView(value: View?) { headerView = value }

    /**
     * The offset grows only while a header view is set, and it never goes below zero: from 10, a
     * delta of -25 gives 0.
     */
    fun onScrollDelta(dy: Int) {
        headerView?.let {
            scrollOffset += dy
            if (scrollOffset <= 0) scrollOffset = 0
        }
    }

    /**
     * Any exception is swallowed, including the null-pointer error from a null app bar or header
     * while enabled.
     */
    fun applyToolbarScroll(mAppBarLayout: AppBarLayout?, mToolbar: COUIToolbar?) {
        try {
            if (enabled) {
                mAppBarLayout!!
                // This is skipped only when the offset has reached the app bar height and
                // toolbarTransparent is true. The branch clears that flag, so it runs on every
                // later call until the flag is set again from outside.
                if (scrollOffset < mAppBarLayout.height || !toolbarTransparent) {
                    mToolbar?.alpha = 1.0f
                    toolbarTransparent = false
                    mToolbar?.setTitleTextColor(Color.BLACK)
                    mAppBarLayout.setBackgroundResource(R.color.translucent)
                    // With an app bar 100 high, a header 200 high and an offset of 40, the title
                    // view gets height 100.
                    if (scrollOffset > 0 && scrollOffset < headerView!!.height) {
                        if (compactTitle) {
                            titleView?.height = mAppBarLayout.height
                        } else {
                            titleView?.height = mAppBarLayout.height
                        }
                    }
                }
            } else {
                mToolbar?.setTitleTextColor(Color.BLACK)
            }
        } catch (_: Exception) {
        }
    }
}
