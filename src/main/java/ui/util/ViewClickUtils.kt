/*
 * Adds View extension helpers. The click listeners drop repeat taps by storing the time of the
 * last accepted click in a view tag and comparing it with the current time. The "InActivity"
 * variants also find the host activity and run the action only through
 * KeyguardHelper.runWhenUnlocked. Other helpers find a parent or the host activity, set ripple
 * effects, add padding and clip the bottom corners. ViewClickUtils forwards some of them for
 * callers that pass the view as an argument.
 */
package ui.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.core.view.doOnLayout
import app.ui.background.GradientBackground
import app.util6.KeyguardHelper
import kotlin.math.roundToInt


fun View.setSafeClickListener(
    onClick: ((View) -> Unit)?,
) {
    this.setOnClickListener {
        // The view is passed as the interval source, but getClickInterval ignores it and always
        // gives 1000 ms.
        throttleClick(this, onClick, it)
    }
}

fun View.setClickListener(
    onClick: ((View) -> Unit)?,
) {
    this.setOnClickListener {
        // Taps are accepted only when the view's context leads to an Activity. Otherwise nothing
        // runs, but the timestamp is still recorded.
        throttleClickInActivity(this, onClick, it)
    }
}


/**
 * The default interval is evaluated at each call. The first tap runs at once, and later taps are
 * ignored until the interval has passed since the last accepted one.
 */
fun View.setDebouncedClickListener(
    interval: Long = getClickInterval(this),
    onClick: (View) -> Unit,
) {
    setOnClickListener {
        debounceClick(interval, onClick, it)
    }
}

fun View.setThrottledClickListener(
    interval: Long = getClickInterval(this),
    onClick: (View) -> Unit,
) {
    setOnClickListener {
        debounceClickInActivity(interval, onClick, it)
    }
}


/* ------- Helpers --------------------------------------------------------------------------- */

private fun throttleClick(
    clickInterval: View?,
    onClick: ((View) -> Unit)?,
    tagView: View,
) {
    // Uses the wall-clock time from System.currentTimeMillis, not a monotonic clock.
    val now = System.currentTimeMillis()
    val intervalTag = getLastClickTime(tagView)
    val interval = getClickInterval(clickInterval)

    // Uses a strict comparison. If the last accepted click was at 5000, a tap at 5800 (800 ms) or
    // at 6000 (exactly 1000 ms) is dropped, and a tap at 6001 runs. With no tag the stored time is
    // 0, so the first tap passes.
    if (now - intervalTag > interval) {
        // The time is recorded before the callback, so a click fired from inside the callback is
        // also throttled.
        updateLastClickTime(tagView, now)
        onClick?.invoke(tagView)
    }
}

private fun throttleClickInActivity(clickInterval: View?,onClick: ((View) -> Unit)?,tagView: View){
    val now = System.currentTimeMillis()
    val interval = getLastClickTime(tagView)
    val options = getClickInterval(clickInterval)
    if (now - interval > options) {
        updateLastClickTime(tagView, now)
        // Skips the action when no Activity is found, but the time recorded above still blocks
        // further taps for the interval.
        tagView.findActivity()?.also {
            KeyguardHelper.runWhenUnlocked(it) {
                onClick?.invoke(tagView)
            }
        }
    }
}

private fun debounceClickInActivity(
    debounceInterval: Long,
    action: (View) -> Unit,
    view: View,
) {
    val now = System.currentTimeMillis()
    val lastClickTime = getLastClickTime(view)

    if (now - lastClickTime > debounceInterval) {
        updateLastClickTime(view, now)
        view.findActivity()?.also { activity ->
            KeyguardHelper.runWhenUnlocked(activity) {
                action(view)
            }
        }
    }
}

private fun debounceClick(debounceInterval: Long, action: (View) -> Unit, view: View) {
    val now = System.currentTimeMillis()
    val lastClickTime = getLastClickTime(view)
    if (now - lastClickTime > debounceInterval) {
        updateLastClickTime(view, now)
        action(view)
    }

}

/**
 * Always returns 1000 ms, whatever view is given.
 */
private fun getClickInterval(view: View?): Long = 1_000L

private fun updateLastClickTime(view: View, value: Long) {
    // All four listener kinds share this tag, so a listener that replaces another on the same view
    // keeps the throttle history. Separate views throttle independently.
    view.setTag(R.id.lastClickTime, value)
}

/**
 * A missing tag or a tag that is not a Long counts as 0.
 */
private fun getLastClickTime(view: View): Long = view.getTag(R.id.lastClickTime) as? Long ?: 0L


/**
 * 找到最近的、具有指定 [IdRes] 的 PARENT ViewGroup。
 * 这个函数只会搜索父视图层级，不会检查自身或子视图。
 *
 * @param [targetId] 要查找的 ViewGroup 的 [IdRes]。
 * @return 匹配 ID 的最近父 ViewGroup，如果未找到或到达 android.R.id.content，则为 null。
 */
fun View.findParentGroupById(@IdRes targetId: Int): ViewGroup? {
    var currentParent: ViewGroup? = this.parent as? ViewGroup

    while (currentParent != null) {
        if (currentParent.id == targetId) {
            return currentParent
        }
        // A match is checked first, so searching for the content id itself still returns that
        // group.
        if (currentParent.id == android.R.id.content) {
            return null
        }

        val nextParent = currentParent.parent
        // A parent that is not a ViewGroup, such as the view root, ends the search with null.
        currentParent = nextParent as? ViewGroup
    }
    return null
}

/**
 * 尝试从 View 的 Context 中找到宿主 Activity。
 * 这是一个安全的方式来访问 Activity。
 */
fun View.findActivity(): Activity? {
    // Unwraps nested ContextWrappers until an Activity appears. A non-wrapper base, such as the
    // application context, gives null.
    var context: Context = this.context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * 添加一个  RippleEffect
 */
fun View.setRippleBackground() {
    // Replaces any existing background.
    background = GradientBackground(this.context).apply {
        setColor(GradientBackground.resolveThemeColor(context, 0))
    }
}

/**
 * 点击效果
 *
 * @param rippleColor 可选，不传时使用系统颜色
 */
fun View.setRippleForeground(@ColorInt rippleColor: Int? = null) {
    // 颜色处理
    val actualColor = rippleColor ?: run {
        // Falls back to black at alpha 31 (about 12%) when the theme has no colorControlHighlight,
        // and recycles the TypedArray after reading.
        context.obtainStyledAttributes(intArrayOf(android.R.attr.colorControlHighlight)).run {
            getColor(0, Color.argb(31, 0, 0, 0)).also { recycle() }
        }
    }

    // Mask 绘制器
    val rippleMask = object : Drawable() {
        // Only the mask's coverage matters to the ripple, so an opaque white paint marks the area
        // fully.
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

        override fun draw(canvas: Canvas) {
            // For 200×100 bounds the circle has radius 100 at the centre. It spans the full width
            // but leaves the four corners outside the ripple.
            canvas.drawCircle(
                bounds.centerX().toFloat(),
                bounds.centerY().toFloat(),
                maxOf(bounds.width(), bounds.height()) / 2f,
                paint
            )
        }

        @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT"))
        override fun getOpacity() = PixelFormat.TRANSLUCENT

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }
    }

    // 设置 foreground
    foreground = RippleDrawable(
        ColorStateList.valueOf(actualColor),
        null,
        rippleMask
    )
}

/**
 * 给View 添加内边距
 */
fun View.addPadding(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0,
) {
    // Adds to the current padding rather than setting it, so calling twice doubles the extra and
    // negative values shrink it.
    setPadding(
        this.paddingLeft + left,
        this.paddingTop + top,
        this.paddingRight + right,
        this.paddingBottom + bottom
    )
}

/**
 * 给View 添加内边距
 */
fun View.addRelativePadding(
    start: Int = 0,
    top: Int = 0,
    end: Int = 0,
    bottom: Int = 0,
) {
    // Start and end follow the layout direction, so in RTL layouts start adds to the right side.
    setPaddingRelative(
        this.paddingStart + start,
        this.paddingTop + top,
        this.paddingEnd + end,
        this.paddingBottom + bottom
    )
}

/**
 * 将view 底部两个角裁剪为圆角，尚未布局时会等到布局完成后再设置
 */
fun View.clipToRoundedCorners(radius: Float) {
    // doOnLayout runs at once if the view is already laid out, and otherwise once after the next
    // layout.
    doOnLayout {
        val sanitizedRadius = radius.coerceAtLeast(0f)
        // intRadius is used only by the pre-API-33 branch to shift the rectangle; for example, 7.6
        // rounds to 8.
        val intRadius = sanitizedRadius.roundToInt()
        outlineProvider = RoundedOutlineProvider(intRadius, sanitizedRadius)
        // The outline clips drawing only when clipToOutline is set.
        clipToOutline = true
        // Makes the view query the new provider instead of keeping an outline it has cached.
        invalidateOutline()
    }
}

/** The same helpers in call form, for callers that pass the view as the first argument. */
object ViewClickUtils {
    fun addPadding(view: View, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) =
        view.addPadding(left, top, right, bottom)

    fun findHostActivity(view: View): Activity? = view.findActivity()

    fun setClickListener(view: View, onClick: ((View) -> Unit)?) = view.setClickListener(onClick)

    /**
     * The default interval comes from getClickInterval and is always 1000 ms.
     */
    fun setDebouncedClickListener(view: View, interval: Long = getClickInterval(view), onClick: (View) -> Unit) =
        view.setDebouncedClickListener(interval, onClick)

    fun setThrottledClickListener(view: View, interval: Long = getClickInterval(view), onClick: (View) -> Unit) =
        view.setThrottledClickListener(interval, onClick)

    fun setRippleBackground(view: View) = view.setRippleBackground()
}
