/*
 * Shows a message with animated dots in a panel window attached to the given Window's decor token,
 * fading and scaling it in and out. show inflates the view, adds it through the WindowManager,
 * starts the dots, arms an optional timer and registers for lifecycle events. dismiss runs the
 * fade-out, whose end calls removeToast to detach the view, clear every reference and unregister
 * the observer. isShowing gates both show and dismiss, and because removeToast nulls the view, a
 * later show builds a fresh one. Pause and resume stop and restart the dots, and destroy
 * dismisses.
 */
package com.cyvonia.basewallet.ui.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.cyvonia.basewallet.R

/**
 * 支持 LifecycleOwner 的 Toast，自动管理生命周期并防止内存泄漏。
 *
 * 提供持久化的提示消息，可绑定到 Activity 生命周期。
 * 在 Activity 销毁时自动消失，避免内存泄漏。
 *
 * 使用方式：
 * ```kotlin
 * // 创建并显示
 * val toast = PersistentToast.create(
 *     lifecycle = lifecycle,
 *     window = this.window,
 *     message = "处理中",
 *     duration = 3000 // 可选：3秒后自动消失
 * )
 * toast.show()
 *
 * // 手动消失
 * toast.dismiss()
 *
 * // 延迟消失（带当前消息显示时间）
 * toast.dismissDelayed(1000)
 * ```
 */
class PersistentToast private constructor(
    private val lifecycle: Lifecycle,
    private val window: Window?,
    private val message: String,
    private val duration: Long? = null
) : DefaultLifecycleObserver {

    private var view: View? = null
    private var dotsText: DynamicDotsTextView? = null
    private var windowManager: WindowManager? = null
    /**
     * Set at the start of show and reset to false on every early exit and in removeToast, so it
     * stays true through the fade-out.
     */
    private var isShowing = false
    private val handler = Handler(Looper.getMainLooper())
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null

    companion object {
        private const val TAG = "PersistentToast"
        private const val ANIMATION_DURATION_MS = 150L
        private const val FADE_IN_ALPHA_START = 0f
        private const val FADE_IN_END = 1f
        private const val SCALE_SHRUNK = 0.8f
        private const val FADE_OUT_ALPHA_START = 1f
        private const val FADE_OUT_ALPHA_END = 0f
        private const val FADE_OUT_SCALE_START = 1f

        @JvmStatic
        fun create(
            lifecycle: Lifecycle,
            window: Window?,
            message: String,
            duration: Long? = null
        ): PersistentToast {
            return PersistentToast(lifecycle, window, message, duration)
        }
    }

    /**
     * Shared by the duration timer and dismissDelayed so a single removeCallbacks cancels either.
     */
    private val dismissRunnable = Runnable {
        dismiss()
    }

    private fun createView(): View {
        val view = LayoutInflater.from(window!!.context)
            .inflate(R.layout.toast_dots_layout, null)

        val tvMsg = view.findViewById<DynamicDotsTextView>(R.id.tvMsg)
        tvMsg.setOriginalText(message)
        dotsText = tvMsg

        return view
    }

    fun show() {
        if (isShowing) return
        isShowing = true

        // Drops a timer left over from a previous showing before a new one may be armed.
        handler.removeCallbacks(dismissRunnable)

        if (view == null) {
            view = createView()
        }

        windowManager = window?.context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

        if (windowManager == null) {
            isShowing = false
            return
        }

        // A panel window must carry the token of the window it belongs to; before the decor view
        // is attached this token is null and showing is abandoned.
        val windowToken = window?.decorView?.windowToken
        if (windowToken == null) {
            Log.e(TAG, "Window token is null, cannot show toast")
            isShowing = false
            return
        }

        val params = WindowManager.LayoutParams().apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            format = PixelFormat.TRANSLUCENT
            // These flags let touches and focus pass through to the activity beneath.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // With bottom gravity, this is an offset in pixels up from the bottom edge.
            y = 180
            this.token = windowToken
        }

        try {
            // A view inflated by an earlier show that failed after inflation is reused, and this
            // check keeps it from being added twice.
            if (view?.parent == null) {
                windowManager?.addView(view, params)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to add toast view", e)
            isShowing = false
            return
        }

        view?.let {
            // Start shrunk and transparent so the first frame matches the animators' start values.
            it.alpha = FADE_IN_ALPHA_START
            it.scaleX = SCALE_SHRUNK
            it.scaleY = SCALE_SHRUNK
        }

        fadeIn()

        dotsText?.apply {
            setOriginalText(message)
            start()
        }

        // Example: a duration of 3000 posts dismiss at 3150 ms, and the 150 ms fade-out then
        // removes the view at about 3300 ms.
        if (duration != null) {
            // 150ms compensate for 150ms fade in animation
            handler.postDelayed(dismissRunnable, duration + ANIMATION_DURATION_MS)
        }

        // Registering while the owner is already resumed delivers catch-up events; the resulting
        // onResume does nothing because the dots view is not paused.
        lifecycle.addObserver(this)
    }

    private fun fadeIn() {
        val v = view ?: return

        // Cancels any running alpha animation so two animators do not drive the same property at
        // once.
        fadeInAnimator?.cancel()
        fadeOutAnimator?.cancel()

        val fadeInAnimatorLocal: ObjectAnimator = ObjectAnimator.ofFloat(v, "alpha", FADE_IN_ALPHA_START, FADE_IN_END).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = DecelerateInterpolator()
        }

        val scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", SCALE_SHRUNK, 1f).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = DecelerateInterpolator()
        }

        val scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", SCALE_SHRUNK, 1f).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = DecelerateInterpolator()
        }

        fadeInAnimatorLocal.start()
        scaleXAnimator.start()
        scaleYAnimator.start()

        fadeInAnimator = fadeInAnimatorLocal
    }

    private fun fadeOut(onEnd: () -> Unit) {
        // With no view, onEnd never runs and removeToast is skipped.
        val v = view ?: return

        fadeInAnimator?.cancel()
        fadeOutAnimator?.cancel()

        val fadeOutAnimator = ObjectAnimator.ofFloat(v, "alpha", FADE_OUT_ALPHA_START, FADE_OUT_ALPHA_END).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = AccelerateInterpolator()
        }

        val scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", FADE_OUT_SCALE_START, SCALE_SHRUNK).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = AccelerateInterpolator()
        }

        val scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", FADE_OUT_SCALE_START, SCALE_SHRUNK).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = AccelerateInterpolator()
        }

        // Removal is tied only to the end of the alpha animator; the scale animators run alongside
        // it with the same duration.
        fadeOutAnimator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                onEnd()
            }
        })

        fadeOutAnimator.start()
        scaleXAnimator.start()
        scaleYAnimator.start()

        this.fadeOutAnimator = fadeOutAnimator
    }

    fun dismiss() {
        // isShowing stays true during the fade-out, so a second dismiss starts the fade again.
        if (!isShowing) return

        fadeInAnimator?.cancel()

        fadeOut {
            removeToast()
        }
    }

    fun dismissDelayed(delayMillis: Long = 1000) {
        // Throws when a duration was given, so only one timer source is used. Example: 1000 posts
        // dismiss at 1150 ms.
        duration?.let {
            throw RuntimeException("duration $duration is not null, cannot perform dismissDelayed");
        }
        handler.postDelayed(dismissRunnable, delayMillis + ANIMATION_DURATION_MS)
    }

    private fun removeToast() {
        isShowing = false

        handler.removeCallbacks(dismissRunnable)

        dotsText?.stop()

        try {
            view?.let { v ->
                if (v.parent != null) {
                    windowManager?.removeView(v)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to remove toast view", e)
        }

        // Clearing these lets the next show inflate a new view and look up the window manager
        // again.
        dotsText = null
        view = null
        windowManager = null
        fadeInAnimator = null
        fadeOutAnimator = null

        lifecycle.removeObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Goes through the fade-out, and removal happens when the fade ends.
        dismiss()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Stops the dot ticks while the owner is paused; on resume the next tick comes after 500
        // ms.
        dotsText?.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        dotsText?.resume()
    }
}
