/*
 * Converts dp to pixels, removes the user font scale from Resources, and reports screen sizes in
 * pixels. The size methods branch on Android 11. From there, the usable variants subtract system
 * bar insets from the current window bounds, and the real variants take the maximum window bounds.
 * Before Android 11 they read DisplayMetrics or the default display's real size.
 */
package app.util6

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import compat.version.VersionUtils

/**
 * 屏幕显示相关工具类
 * Utility class for display-related operations.
 */
object DisplayUtil {

    private const val TAG = "DisplayUtil"

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * dpToPx
     * @param context Context
     * @param dpValue dp值
     * @return int 计算后的px值
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 使文字大小不受系统调整的影响
     * getNoFontScaleResources
     * @param context Context
     * @param srcResources Resources
     * @return Resources
     */
    @Suppress("DEPRECATION")
    fun getNoFontScaleResources(context: Context, srcResources: Resources): Resources {
        try {
            val configuration: Configuration? = srcResources.configuration
            val displayMetrics = srcResources.displayMetrics
            // Resets when the font scale is not 1 or scaledDensity differs from density. For
            // example, density 3.0 with font scale 1.3 gives scaledDensity 3.9, which triggers the
            // reset.
            if (displayMetrics != null && (configuration?.fontScale != 1.0f || displayMetrics.scaledDensity != displayMetrics.density * 1.0f)) {
                configuration?.fontScale = 1.0f // 恢复fontScale为初始值
                // Read after the reset, so with a configuration present this is 1.0, and
                // scaledDensity becomes equal to density, such as 3.0.
                val scaleDensity: Float = configuration?.fontScale ?: 0f
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // On this branch the source Resources are updated in place and returned at the
                    // end; on the other branch a new Resources is built from the edited
                    // configuration and returned instead.
                    srcResources.updateConfiguration(Configuration(configuration), displayMetrics)
                    displayMetrics.scaledDensity = displayMetrics.density * scaleDensity
                } else if (configuration != null) {
                    val resources = context.createConfigurationContext(configuration)
                        .resources // 创建 configuration 的上下文，该上下文未 fontScale 为初始值
                    displayMetrics.scaledDensity = displayMetrics.density * scaleDensity
                    return resources
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and the source Resources are returned as they are.
            Logger.warn(TAG, "FontNoScale ${e.message}")
        }
        return srcResources
    }

    /**
     * 获取当前可用屏幕高度(像素)
     * getUsableScreenHeight
     * @param context Context
     * @return Int 返回当前可用屏幕高度(像素)
     */
    fun getUsableScreenHeight(context: Context): Int {
        val windowManager: WindowManager = context.applicationContext.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager
        // Only the Android 11 branch subtracts system bars; the older branch returns
        // displayMetrics.heightPixels unchanged.
        return if (VersionUtils.isAndroid11OrLater()) {
            val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            val insetsIgnoringVisibility: Insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars()
            )
            val insetValue: Int = insetsIgnoringVisibility.top + insetsIgnoringVisibility.bottom
            // Insets are read ignoring visibility, so hidden bars still count: bounds of 2400 with
            // a top inset of 80 and a bottom inset of 48 give 2272.
            windowMetrics.bounds.height() - insetValue
        } else {
            context.resources.displayMetrics.heightPixels
        }
    }

    /**
     * 获取当前可用屏幕宽度(像素)
     * getUsableScreenWidth
     * @param context Context
     * @return Int 返回当前可用屏幕宽度(像素)
     */
    fun getUsableScreenWidth(context: Context): Int {
        val windowManager: WindowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (VersionUtils.isAndroid11OrLater()) {
            val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
            val insetsIgnoringVisibility: Insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars()
            )
            val insetValue: Int = insetsIgnoringVisibility.left + insetsIgnoringVisibility.right
            // Here the left and right system bar insets are subtracted instead of top and bottom.
            windowMetrics.bounds.width() - insetValue
        } else {
            context.resources.displayMetrics.widthPixels
        }
    }

    /**
     * get real screen height
     * @param context Context
     * @return int
     */
    @Suppress("DEPRECATION")
    fun getRealScreenHeight(context: Context): Int {
        // Unlike the usable variants, this gets the window manager from the given context rather
        // than the application context.
        val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height: Int = if (VersionUtils.isAndroid11OrLater()) {
            // The maximum window bounds are used without subtracting insets, so system bars are
            // included in the height.
            val windowMetrics: WindowMetrics = windowManager.maximumWindowMetrics
            windowMetrics.bounds.height()

        } else {
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            point.y
        }
        Logger.verbose(TAG, "realScreenHeight = $height")
        return height
    }

    /**
     * get real screen width
     * @param context Context
     * @return int
     */
    @Suppress("DEPRECATION")
    fun getRealScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width: Int = if (VersionUtils.isAndroid11OrLater()) {
            val windowMetrics: WindowMetrics = windowManager.maximumWindowMetrics
            windowMetrics.bounds.width()
        } else {
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            point.x
        }
        Logger.verbose(TAG, "realScreenWidth = $width")
        return width
    }
}
