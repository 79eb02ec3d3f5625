/*
 * Keeps views clear of the soft keyboard and shows or hides it. initKeyboardInsetsHelper moves a
 * bottom view by setting its bottom margin. On API 30+ it does this from a window insets animation
 * callback, and before that from a global layout listener, and it registers removal of either
 * through the given registry. adjustForWindow takes another route: it measures how much of the
 * decor lies outside the visible display frame and pads the content's first child by that, minus a
 * baseline kept in the shared lastInvisibleHeight. setupBottomSheet configures a bottom sheet
 * dialog's window and holds the sheet expanded.
 */
package com.cyvonia.basic.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import app.util6.ListenerRegistry
import app.util6.Logger
import app.util6.NavigationUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.math.abs

object KeyboardHelper {
    /**
     * Decor shortfall stored while the keyboard is hidden, taken as the nav bar height. It is
     * shared by every window passed to adjustForWindow, and 0 means nothing has been stored yet.
     */
    private var lastInvisibleHeight = 0

    private class ImeMarginListener(
        private val rootView: View,
        private val bottomView: View
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        var lastImeHeight = 0

        override fun onGlobalLayout() {
            // Root insets are null until rootView is attached, so nothing changes before then.
            val insets = ViewCompat.getRootWindowInsets(rootView) ?: return
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            (bottomView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Here the margin is the whole IME bottom inset; the API 30+ path subtracts the
                // system bars first.
                bottomMargin = imeBottom
                bottomView.layoutParams = this
            }
            lastImeHeight = imeBottom
        }
    }

    fun initKeyboardInsetsHelper(
        dialog: ListenerRegistry,
        rootView: View,
        bottomView: View
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // DISPATCH_MODE_STOP keeps the animation from being dispatched to rootView's children;
            // the margin is updated on every animation frame.
            ViewCompat.setWindowInsetsAnimationCallback(
                rootView,
                object : WindowInsetsAnimationCompat.Callback(
                    DISPATCH_MODE_STOP
                ) {
                    private var rootHeight = 0
                    private var lastBottomMargin = 0

                    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                        if (rootHeight == 0) {
                            rootHeight = rootView.height
                        }
                    }

                    override fun onProgress(
                        insets: WindowInsetsCompat,
                        runningAnimations: MutableList<WindowInsetsAnimationCompat>,
                    ): WindowInsetsCompat {
                        val imeInsets =
                            insets.getInsets(WindowInsetsCompat.Type.ime())
                        val navInsets =
                            insets.getInsets(WindowInsetsCompat.Type.systemBars())
                        // The IME inset minus the system bars is clamped at zero per edge. An IME
                        // bottom of 900 with a nav bar of 120 gives 780. A hidden keyboard gives 0
                        // - 120, which is clamped to 0. The IME top inset is normally 0, so the
                        // margin works out to extra.bottom.
                        val extra =
                            Insets.max(Insets.subtract(imeInsets, navInsets), Insets.NONE)

                        val paddingValue = abs(extra.top - extra.bottom)
                        val layoutParams =
                            bottomView.layoutParams as ViewGroup.MarginLayoutParams
                        layoutParams.bottomMargin = paddingValue
                        bottomView.layoutParams = layoutParams
                        lastBottomMargin = paddingValue

                        return insets
                    }
                })

            // This clears the callback when the registry fires its listeners; until then the
            // callback keeps changing bottomView's margin.
            dialog.addListener {
                ViewCompat.setWindowInsetsAnimationCallback(rootView, null)
            }
        } else {
            val listener = ImeMarginListener(rootView, bottomView)
            rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)

            dialog.addListener {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }

    /** 键盘弹出或收起时调整内容视图的底部内边距 */
    fun adjustForWindow(window: Window) {
        // 保留父 window 原有的 softInputMode，仅去掉 ADJUST_RESIZE
        val oldSoftInputMode =
            window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE.inv()
        // With ADJUST_RESIZE cleared, the window is not resized for the keyboard, so the padding
        // added below supplies the space.
        window.setSoftInputMode(oldSoftInputMode)

        val contentView = window.findViewById<FrameLayout>(android.R.id.content)
        contentView.getChildAt(0).apply {
            // The base padding is read once, so each update sets base plus the current shortfall
            // rather than adding to padding from an earlier update.
            val paddingBottom = this.paddingBottom

            // The one-element array is a mutable box that the layout lambda updates with the last
            // content shortfall it acted on.
            val contentInvisibleHeight =
                intArrayOf(
                    getContentInvisibleHeight(
                        window
                    )
                )

            // Called only for its side effect: with the keyboard hidden it stores the decor
            // shortfall as the baseline, and its return value is discarded.
            if (lastInvisibleHeight == 0) {
                // 记录键盘隐藏时 decor 的不可见高度
                getDecorInvisibleHeight(
                    window
                )
            }

            // Runs on every layout pass but repads only when the content shortfall changes. The
            // new padding is base plus getDecorInvisibleHeight, so a baseline of 130 and a decor
            // shortfall of 1000 give base + 870.
            contentView.viewTreeObserver.addOnGlobalLayoutListener {
                val newMaxHeight = getContentInvisibleHeight(window)
                Logger.debug(this@KeyboardHelper.tag, "height1: $newMaxHeight")
                if (contentInvisibleHeight[0] != newMaxHeight) {
                    setPadding(paddingLeft, paddingTop, paddingRight,
                        paddingBottom + getDecorInvisibleHeight(window))
                    contentInvisibleHeight[0] = newMaxHeight
                }
            }
        }
    }

    /** 展开 BottomSheet 并设置其窗口的软键盘模式 */
    fun setupBottomSheet(dialog: BottomSheetDialogFragment) {
        // dialog.dialog is null before the fragment creates its dialog, and then the window setup
        // is skipped.
        dialog.dialog?.window?.apply {
            setBackgroundDrawable(null)

            // Keyboard handling: SDK >= R uses ADJUST_NOTHING; both request a visible keyboard
            val softInputMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 对于 SDK >= R, 键盘由 WindowInsetsAnimationCompat 回调处理
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            } else {
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            }

            setSoftInputMode(softInputMode)

            attributes?.apply {
                height = WindowManager.LayoutParams.WRAP_CONTENT
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }

        (dialog.dialog as? com.google.android.material.bottomsheet.BottomSheetDialog)?.let { bsd ->
            bsd.behavior?.apply {
                // The sheet opens fully expanded, and the callback sets it back to expanded each
                // time a drag starts, which holds it open.
                state = BottomSheetBehavior.STATE_EXPANDED
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            // 改为展开状态
                            state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                })
            }
        }
    }

    /**
     * 隐藏键盘（对于 dialog，view 来自 dialog.window?.decorView.findViewById(android.R.id.content)）
     */
    fun hideKeyboardForView(view: View) {
        // as? together with ?. turns a missing service into a no-op; the view's window token picks
        // the window.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboardForActivity(activity: Activity?) {
        // Nothing happens for a null or destroyed activity, or when no view has focus, because the
        // focused view supplies the token.
        if (activity == null || activity.isDestroyed) return
        val currentFocus = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
    }

    /**
     * 显示键盘（对于 dialog，view 来自 dialog.window?.decorView.findViewById(android.R.id.content)）
     */
    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
            // Focus is requested first because the keyboard attaches to the focused view.
            view.requestFocus()
            showSoftInput(view, 0)
        }
    }

    fun adjustForActivity(activity: Activity) {
        adjustForWindow(activity.window)
    }
    val tag = "KeyboardHelper"

    //当键盘处于隐藏状态时, content不可见部分为可见屏幕的下巴, decor的不可见部分为navBar的高度
    //当键盘处于展开状态时, decor的不可见部分为键盘的高度, content不可见部分的变化量只有navBar的变化量
    //因此对于SDK low的键盘处理逻辑为,
    // 锚定content不可见部分高度,
    // 视图底部填充增加decor的不可见部分高度 减去 上一次隐藏键盘时记录的decor的不可见部分高度(即navBar的高度)
    private fun getContentInvisibleHeight(window: Window): Int {
        val content = window.findViewById<View>(android.R.id.content) ?: return 0

        val rect = Rect()
        content.getWindowVisibleDisplayFrame(rect)

        Logger.debug(tag, "getContentViewInvisibleHeight: ${content.bottom - rect.bottom}")
        Logger.debug(tag, "c.bottom: ${content.bottom}")
        Logger.debug(tag, "o.bottom: ${rect.bottom}")

        // The shortfall is the gap between the content bottom and the visible frame bottom, and
        // gaps up to the status bar height count as 0. With a content bottom of 2400, a frame
        // bottom of 2280 and a status bar of 80, it returns 120; with a status bar of 150 it
        // returns 0.
        val delta = abs((content.bottom - rect.bottom).toDouble()).toInt()
        Logger.debug(tag, "delta: $delta")
        Logger.debug(tag, "getStatusBarHeight: ${NavigationUtils.getStatusBarHeight()}")
        Logger.debug(tag, "getNavBarHeight: ${NavigationUtils.getNavigationBarHeight()}")

        if (delta <= NavigationUtils.getStatusBarHeight()) {
            return 0
        } else {
            return delta
        }
    }

    private fun getDecorInvisibleHeight(window: Window): Int {
        val decorView =
            window.decorView

        val rect = Rect()
        decorView.getWindowVisibleDisplayFrame(rect)

        Logger.debug(tag, "getDecorViewInvisibleHeight: ${decorView.bottom - rect.bottom}")

        val delta = abs((decorView.bottom - rect.bottom).toDouble()).toInt()
        // A gap up to status bar plus nav bar means the keyboard is hidden, so the gap becomes the
        // baseline and 0 is returned. With a status bar of 80 and a nav bar of 130, a gap of 130
        // stores 130. A later gap of 1000 then returns 870, or the full 1000 when
        // isNavigationBarHidden reports true.
        if (delta <= NavigationUtils.getStatusBarHeight() + NavigationUtils.getNavigationBarHeight()) {
            lastInvisibleHeight = delta
            return 0
        } else {
            return if (NavigationUtils.isNavigationBarHidden(window.context)) {
                delta
            } else {
                delta - lastInvisibleHeight
            }
        }
    }
}
