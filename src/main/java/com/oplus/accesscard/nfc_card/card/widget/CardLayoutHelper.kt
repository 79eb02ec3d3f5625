package com.oplus.accesscard.nfc_card.card.widget

import android.content.Context
import android.os.Build
import android.view.WindowManager
import com.oplus.accesscard.nfc_card.utils.FoldDeviceUtil
import com.oplus.accesscard.nfc_card.utils.NavigationBarUtil
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import kotlin.math.roundToInt

/**
 * Screen sizes and form checks for the swiping page's stacked cards.
 */
object CardLayoutHelper {
    /** True until the stacked cards have played their first expand. */
    private var firstEnter = true

    /**
     * The fixed form parks the collapsed cards below the screen and shows them only through an
     * expand. A phone shows its current card collapsed at the top, the reader prompt and the
     * retrieve entry under it (CardSwipingFragment), so it is no fixed form.
     */
    @JvmStatic
    fun isFixForm(): Boolean = false

    /** Whether the cards are placed from the frame's top padding rather than a fixed top gap. */
    @JvmStatic
    fun usePaddingTop(): Boolean = FoldDeviceUtil.isFoldHardware()

    /** Only the fixed form's first expand shows the frame hidden on first entry again. */
    @JvmStatic
    fun isFirstEnter(): Boolean = firstEnter && isFixForm()

    @JvmStatic
    fun setFirstEnter(value: Boolean) {
        firstEnter = value
    }

    /** The window width in px; with [windowBounds] the current window's bounds, else the display metrics. */
    @JvmStatic
    fun getScreenWidth(context: Context, windowBounds: Boolean): Int {
        if (windowBounds && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.getSystemService(WindowManager::class.java)?.let {
                return it.currentWindowMetrics.bounds.width()
            }
        }
        return context.resources.displayMetrics.widthPixels
    }

    /** The full screen height in px (system bars included). */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.getSystemService(WindowManager::class.java)?.let {
                return it.maximumWindowMetrics.bounds.height()
            }
        }
        return context.resources.displayMetrics.heightPixels
    }

    /** A width for the log: px and dp. */
    @JvmStatic
    fun formatScreenWidth(context: Context, widthPx: Int): String =
        "${widthPx}px(${(widthPx / context.resources.displayMetrics.density).roundToInt()}dp)"

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /** A width given in dp, in px. */
    @JvmStatic
    fun dpToWidth(context: Context, widthDp: Float): Int = dp2px(context, widthDp)

    /** Full-height mode: the folding screen is in its folding mode, where the page fills the screen. */
    @JvmStatic
    fun isFullHeightMode(context: Context): Boolean = NfcFoldingSettings.isFoldingModeOn(context)

    @JvmStatic
    fun isDragonflyFoldSupported(): Boolean = FoldDeviceUtil.isDragonflyOrDownUpFoldDevice()

    @JvmStatic
    fun isDragonflyFolded(context: Context): Boolean = !FoldDeviceUtil.isUnfoldedStatus(context)

    /** The part of the screen below the window content: the navigation bar, when [withNavigationBar]. */
    @JvmStatic
    fun computeScreenOffset(context: Context?, withNavigationBar: Boolean): Int =
        if (withNavigationBar) NavigationBarUtil.getNavigationBarHeight() else 0
}
