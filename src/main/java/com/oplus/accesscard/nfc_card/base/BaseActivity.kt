/*
 * Base activity for the card screens. On creation it applies a theme, starts NFC dispatch through
 * an NfcDispatchController and lets the window draw behind transparent system bars; that dispatch
 * is then paused and resumed with the activity. When a new intent carries an NFC tag, the subclass
 * opts in through shouldJumpOnNfc and userAgreed is set, the tag is forwarded to
 * CardDetectedActivity. noticeUserAgree shows the statement dialog and reports its buttons to the
 * caller's listener. initResponsiveLayout watches percent_container's width and passes recomputed
 * card widths to onCardWidthChanged.
 */
package com.oplus.accesscard.nfc_card.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.coui.appcompat.statement.COUIUserStatementDialog
import com.coui.component.responsiveui.ResponsiveUIModel
import com.coui.component.responsiveui.layoutgrid.MarginType
import com.coui.component.responsiveui.window.LayoutGridWindowSize
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.card.ui.activity.CardDetectedActivity
import com.oplus.accesscard.nfc_card.nfc.NfcDispatchController
import com.oplus.accesscard.nfc_card.utils.ApiLevels
import com.oplus.accesscard.nfc_card.utils.LargeScreenUtils
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import com.oplus.accesscard.nfc_card.utils.SystemBarUtil
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils
import card.nfc.launchActivity
import accesscard.ux.CardUxDelegate

open class BaseActivity : AppCompatActivity() {

    companion object {
        const val userStatementNoticeKey = "user_statement_notice"
    }

    /**
     * Created once in onCreate, then driven by onPause and onResume.
     */
    private var nfcHelper: NfcDispatchController? = null
    /**
     * Holds the statement dialog once it is shown; noticeUserAgree checks it so a second call
     * while it is showing opens nothing.
     */
    var bottomSheetDialog: COUIBottomSheetDialog? = null
    /**
     * Gates the NFC jump in onNewIntent; set by refreshUserAgreeState or saveUserAgreeState.
     */
    private var userAgreed = false
    private var percentContainer: ViewGroup? = null
    /**
     * Assigned only in initResponsiveLayout, before the layout listener that reads it is created.
     */
    private lateinit var mResponsiveUIModel: ResponsiveUIModel
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Takes the runtime class name, so each subclass logs under its own name unless it overrides
     * this.
     */
    open var TAG: String = this.javaClass.simpleName

    /**
     * A null context returns false and leaves userAgreed unchanged; otherwise the result of
     * CardUxDelegate's shouldShowTip is stored and returned.
     */
    fun refreshUserAgreeState(context: Context?): Boolean {
        context ?: return false
        userAgreed =
            CardUxDelegate.instance.shouldShowTip(context)
        return userAgreed
    }

    fun setupWindowInsets() {
        val decorView = window.decorView
        // On API 30 and later the listener handles only the first inset dispatch: it applies
        // edge-to-edge padding, then removes itself and consumes the insets so child views receive
        // none.
        if (ApiLevels.isApi30OrLater) {
            decorView.setOnApplyWindowInsetsListener { v, insets ->
                if (isNavigationInsetsEnabled()) {
                    // Ignoring visibility means the navigation bar size is still used while the
                    // bar is hidden.
                    val insets =
                        insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())
                    SystemBarUtil.applyEdgeToEdge(this, insets, null, 0, v)
                }
                // 清除监听器，避免拦截后续的inset事件
                decorView.setOnApplyWindowInsetsListener(null)

                // 消费这个inset事件，阻止它继续传递
                WindowInsets.CONSUMED
            }
        } else {
            // Older APIs use SystemBarUtil's activity setup instead of an insets listener.
            SystemBarUtil.setupActivity(this, decorView)
        }
    }

    /**
     * 控制 inset 变更时 layout 更新
     */
    open fun isNavigationInsetsEnabled(): Boolean {
        // A subclass returning false skips the padding; the listener still removes itself and
        // consumes the event.
        return true
    }

    fun hasNfcTag(intent: Intent?): Boolean {
        return intent?.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) != null
    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the window extend beneath the bars, and short-edges cutout mode
     * lets content draw into cutouts on the short edges.
     */
    fun configureWindow() {
        //透明状态栏
        window.run {
            navigationBarColor = Color.TRANSPARENT
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            statusBarColor = Color.TRANSPARENT
            // Reassigning attributes is what pushes the changed cutout mode to the window.
            attributes = attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    /**
     * A subclass returns true to let onNewIntent open the card detected page when a tag arrives.
     */
    open fun shouldJumpOnNfc(): Boolean {
        return false
    }

    /**
     * Called from the layout listener with mResponsiveUIModel.width(0, 3) after the margin has
     * been chosen again.
     */
    open fun onCardWidthChanged(cardWidth: Int) {}

    /**
     * A null context changes nothing; otherwise the flag is set in memory and written through
     * SpUtils under userStatementNoticeKey.
     */
    fun saveUserAgreeState(context: Context?, state: Boolean) {
        context ?: return
        userAgreed = state
        SpUtils.putBoolean(
            context,
            userStatementNoticeKey,
            userAgreed,
        )
    }

    fun noticeUserAgree(listener: COUIUserStatementDialog.g) {
        when {
            // Any dialog in bottomSheetDialog that is still showing blocks a new one, so repeated
            // calls don't stack dialogs.
            bottomSheetDialog?.isShowing == true -> {
            }

            else -> {
                val userStatementDialog =
                    COUIUserStatementDialog(this).apply {
                        // Touching outside does not dismiss; cancelling the dialog finishes the
                        // activity.
                        setCanceledOnTouchOutside(false)
                        B5(
                            LayoutInflater.from(this@BaseActivity).inflate(
                                R.layout.item_statement_custom_layout,
                                null,
                            ),
                        )
                        y5(getString(R.string.nc_app_name))
                        L5(R.string.nc_welcome_to_use)
                        K5(
                            getString(R.string.nc_user_guidance_content) +
                                    "\n" +
                                    getString(R.string.nc_user_disclaimer_content),
                        )
                        setOnButtonClickListener(listener)
                        A5(getString(R.string.nc_agree_and_use))
                        E5(getString(R.string.nc_not_agree))
                        setOnCancelListener {
                            finish()
                        }
                        f3(getColor(R.color.color_dialog_mask))
                        // The callback is tied to this activity's lifecycle and created enabled,
                        // so a back press it handles finishes the activity.
                        onBackPressedDispatcher.addCallback(
                            this@BaseActivity,
                            object : OnBackPressedCallback(true) {
                                override fun handleOnBackPressed() {
                                    finish()
                                }
                            },
                        )
                    }
                // Stored before show so the isShowing check sees it on the next call.
                bottomSheetDialog = userStatementDialog
                userStatementDialog.show()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the container setup again after a size or orientation change; percentContainer
        // stays null until initResponsiveLayout has run.
        LargeScreenUtils.setParentChildHierarchy(percentContainer, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d(TAG, "onCreate")
        setTheme(com.oplus.common.R.style.DarkForceStyle)
        // The controller is created only when none exists yet.
        nfcHelper ?: NfcDispatchController().also {
            nfcHelper = it
        }
        nfcHelper?.startDispatch(true, this)
        configureWindow()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLogger.log(TAG, "onNewIntent, userAgreeState $userAgreed")
        when {
            // All three must hold, otherwise the intent is only logged. For example, a tag intent
            // while userAgreed is false opens nothing.
            hasNfcTag(intent) &&
                    shouldJumpOnNfc() &&
                    userAgreed -> {
                AppLogger.log(TAG, "jump to card detected page")
                // The extra is read again as a Parcelable and cast, so a non-Tag value becomes
                // null before it is put on the new intent.
                val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as? Tag
                Intent(this, CardDetectedActivity::class.java).apply {
                    putExtra(NfcAdapter.EXTRA_TAG, tag)
                    this@BaseActivity.launchActivity(this)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button finishes the activity, and super still runs, so its result is returned
        // unchanged.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        AppLogger.log(TAG, "onPause")
        // Dispatch is paused here and resumed in onResume, following the activity's foreground
        // state.
        nfcHelper?.pauseNfcDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log(TAG, "onResume")
        nfcHelper?.resumeNfcDispatch(this)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.logDebug(TAG, "onStart")
        // Runs on every start, so the one-shot insets listener is set again each time.
        setupWindowInsets()
    }

    fun initResponsiveLayout() {
        // Needs a content view that holds percent_container; before the first layout pass its size
        // reads as 0, so the model starts from that size.
        percentContainer = findViewById(R.id.percent_container)
        mResponsiveUIModel =
            ResponsiveUIModel(this, getLayoutGridWindowSize())
                .chooseMargin(MarginType.MARGIN_LARGE)
        globalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                // Skips layouts where the container width equals the model's grid width. For
                // example, when the width goes from 0 to 1080 the two differ, so the model
                // rebuilds at 1080 and onCardWidthChanged fires.
                if (percentContainer?.width ==
                    mResponsiveUIModel.layoutGridWindowWidth()
                ) {
                    return@OnGlobalLayoutListener
                }
                val marginType =
                    if (NfcFoldingSettings.isFoldingModeUnset(this)) {
                        MarginType.MARGIN_SMALL
                    } else {
                        MarginType.MARGIN_LARGE
                    }
                mResponsiveUIModel
                    .rebuild(percentContainer?.width ?: 0, percentContainer?.height ?: 0)
                    .chooseMargin(marginType)
                onCardWidthChanged(mResponsiveUIModel.width(0, 3))
            }
        percentContainer?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        LargeScreenUtils.setParentChildHierarchy(percentContainer, this)
    }

    /**
     * A missing container yields a size of 0 by 0.
     */
    fun getLayoutGridWindowSize(): LayoutGridWindowSize {
        return LayoutGridWindowSize(
            percentContainer?.width ?: 0,
            percentContainer?.height ?: 0,
        )
    }

    /**
     * Height comes from SystemBarUtil; the view stretches the status bar drawable to full width.
     */
    fun createStatusBarView(): View {
        val statusBarHeight = com.oplus.accesscard.utils.SystemBarUtil.getStatusBarHeight(baseContext)
        return ImageView(baseContext).also {
            it.background = getDrawable(com.support.appcompat.R.drawable.coui_statusbar_bg)
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
        }
    }
}
