package com.cyvonia.baseui.base

import android.content.Intent
import android.graphics.Insets
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import app.util6.AppContextProvider
import app.util6.Logger
import com.coui.appcompat.toolbar.COUIToolbar
import com.cyvonia.baseui.R
import com.cyvonia.baseui.databinding.CommBaseLayoutBinding
import com.cyvonia.baseui.databinding.CommBaseToolbarBinding
import ui.statusbar.StatusBarUtils
import ui.util.ViewClickUtils

/**
 * Activity 基类: the activity counterpart of [BaseFragment].
 *
 * The content is the subclass's binding. With the base layout enabled it sits under the shared
 * toolbar (back arrow finishes the activity), padded by the toolbar and status bar heights, on
 * [getBackgroundColor]. Navigation bar insets are handed to [onNavigationBarInsetsChanged].
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    @Suppress("PropertyName")
    val TAG: String = javaClass.simpleName

    lateinit var binding: VB

    /** Whether the upgrade dialog shows over this activity; unset until the upgrade check answers. */
    val upgradeDialogShowing = MutableLiveData<Boolean>()

    /** Null until the toolbar is inflated, and always null without the base layout. */
    var toolbar: COUIToolbar? = null

    abstract fun inflateBinding(): VB

    open fun isBaseLayoutEnabled(): Boolean = true

    open fun isBackNavigationEnabled(): Boolean = true

    /** Whether this activity handles window insets itself, so its fragments add no padding. */
    open fun isInsetsEnabled(): Boolean = false

    /** True or false asks for dark or light status bar icons; null keeps the theme's. */
    open fun isStatusBarColor(): Boolean? = null

    /** Whether a card page may be opened over this activity. */
    open fun canJumpToCardPage(): Boolean = true

    /** The window background, a color value. */
    open fun getBackgroundColor(): Int = resources.getColor(R.color.comm_color_bg, null)

    /** Called with the navigation bar insets whenever the window insets change (API 29+). */
    open fun onNavigationBarInsetsChanged(navigationBars: Insets) {}

    /** Whether the intent carries a discovered NFC tag. */
    @Suppress("DEPRECATION")
    fun hasNfcTag(intent: Intent?): Boolean = intent?.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug(TAG, "onCreate")
        binding = inflateBinding()
        window.decorView.setBackgroundColor(getBackgroundColor())
        isStatusBarColor()?.let {
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = it
        }
        val root = if (isBaseLayoutEnabled()) inflateBaseLayout() else binding.root
        setContentView(root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            root.setOnApplyWindowInsetsListener { view, insets ->
                onNavigationBarInsetsChanged(
                    WindowInsetsCompat.toWindowInsetsCompat(insets, view)
                        .getInsets(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets()
                )
                view.onApplyWindowInsets(insets)
            }
        }
    }

    private fun inflateBaseLayout(): View {
        val baseLayoutBinding = CommBaseLayoutBinding.inflate(layoutInflater)
        val toolbarBinding = CommBaseToolbarBinding.bind(baseLayoutBinding.baseVsToolbar.inflate())
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(AppContextProvider.instance.getContext())
        val statusBarView = View(this).apply {
            id = R.id.baseStatusBarV
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight
            )
        }
        toolbarBinding.baseAbl.addView(statusBarView, 0, statusBarView.layoutParams)
        if (isBackNavigationEnabled()) {
            toolbarBinding.baseToolbar.setNavigationIcon(R.drawable.ic_comm_back)
            toolbarBinding.baseToolbar.setNavigationOnClickListener { finish() }
        }
        baseLayoutBinding.baseFlContainer.addView(binding.root.apply {
            ViewClickUtils.addPadding(this, top = toolbarBinding.baseToolbar.layoutParams.height + statusBarHeight)
        })
        // The content was added after the app bar, so this keeps the toolbar drawn over it.
        toolbarBinding.root.bringToFront()
        toolbar = toolbarBinding.baseToolbar
        return baseLayoutBinding.root
    }
}
