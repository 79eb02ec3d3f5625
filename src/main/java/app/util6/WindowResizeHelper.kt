/*
 * Watches global layout of a content view and adjusts its FrameLayout height. When the activity's
 * visible window height shrinks by more than a quarter of the root view, the content height is set
 * to match it; otherwise the first measured height is restored. The constructor registers the
 * listener at once. The first callback records the full height and the status bar height.
 * removeListener must be called to detach the listener.
 */
package app.util6

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.util5.getTag

class WindowResizeHelper(activity: Activity, contentView: View) {
    private var previousUsableHeight = 0
    private var fullHeight = 0
    private var statusBarHeight = 0
    private var firstRun = true
    private val contentView: View
    private val contentLayoutParams: FrameLayout.LayoutParams
    /**
     * The lambda runs only on later layout passes, after init has assigned contentView.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        onGlobalLayout(activity)
    }

    private fun onGlobalLayout(activity: Activity) {
        if (firstRun) {
            // The height at the first layout is taken as the unshrunk size that is restored later.
            fullHeight = contentView.height
            statusBarHeight = getStatusBarHeight(activity)
            firstRun = false
        }
        resizeContent(activity)
    }

    private fun computeUsableHeight(activity: Activity): Int {
        val r = Rect()
        val window = activity.window
        val decorView = window.decorView
        decorView.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    fun removeListener() {
        val vto: ViewTreeObserver = contentView.viewTreeObserver
        vto.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            activity.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    private fun isFullScreen(activity: Activity): Boolean {
        val fullScreen = SdkCompat.isAndroidROrLater()
        Logger.info(getTag(), "isFullScreen=$fullScreen")
        return fullScreen
    }

    private fun resizeContent(activity: Activity) {
        val usableHeightNow = computeUsableHeight(activity)
        Logger.debug(getTag(), "usableHeightNow = $usableHeightNow, usableHeightPrevious = $previousUsableHeight")
        // Zero or unchanged frame heights are skipped, so requestLayout does not trigger resizing
        // again on every pass.
        if (usableHeightNow != 0 && usableHeightNow != previousUsableHeight) {
            val rootView: View = contentView.rootView
            val heightDifference = rootView.height - usableHeightNow
            // For a root of 2000 px and a usable height of 1200, the difference of 800 exceeds
            // 500, so the height becomes 1200, plus the status bar on R or later. A usable height
            // of 1900 gives a difference of 100 and restores fullHeight.
            if (heightDifference > rootView.height / 4) {
                if (isFullScreen(activity)) {
                    // in full screen the status bar height is added back
                    contentLayoutParams.height = rootView.height - heightDifference + statusBarHeight
                } else {
                    contentLayoutParams.height = rootView.height - heightDifference
                }
            } else {
                contentLayoutParams.height = fullHeight
            }

            contentView.requestLayout()
            previousUsableHeight = usableHeightNow
        }
    }

    companion object {
        fun attach(activity: Activity, content: View): WindowResizeHelper {
            return WindowResizeHelper(activity, content)
        }
    }

    init {
        this.contentView = contentView
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Throws ClassCastException at construction unless the view's parent gives it
        // FrameLayout.LayoutParams.
        contentLayoutParams = contentView.layoutParams as FrameLayout.LayoutParams
    }
}
