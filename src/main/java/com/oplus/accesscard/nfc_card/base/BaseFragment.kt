/*
 * Base fragment that keeps one inflated root view across view recreations. In onViewCreated it
 * finds percent_container and runs init, which reads the tabType argument, lets the subclass build
 * its views, sets up a responsive grid model, then calls onViewReady and onDataReady in that
 * order. A global layout listener on the container rebuilds the model when the width changes and
 * reports the card width through onCardWidthChanged. Lifecycle callbacks log under getLogTag and
 * keep the paused flag current; configuration changes are routed to onPortrait or onLandscape by
 * display rotation.
 */
package com.oplus.accesscard.nfc_card.base

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.coui.component.responsiveui.ResponsiveUIModel
import com.coui.component.responsiveui.layoutgrid.MarginType
import com.coui.component.responsiveui.window.LayoutGridWindowSize
import com.oplus.access_card.R
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.nfc_card.card.ui.fragment.NfcEnableDialogHelper
import com.oplus.accesscard.nfc_card.utils.LargeScreenUtils
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import app.systembar.TranslucentBarUtil

abstract class BaseFragment : Fragment(), View.OnClickListener {

    /**
     * Kept after the view is destroyed, so onCreateView hands back the same view next time.
     */
    var rootView: View? = null
    /**
     * True when onCreateView returned an already inflated rootView instead of inflating a new one.
     */
    open var rootViewReused = false
    /**
     * Set in onPause and cleared in onResume.
     */
    var paused = false
    var percentContainer: ViewGroup? = null
    private lateinit var mResponsiveUIModel: ResponsiveUIModel
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var fragmentCallback: NfcEnableDialogHelper? = null
    /**
     * Starts empty; parseArguments replaces it with the tabType argument, or with null when that
     * argument is absent.
     */
    var tabType: String? = ""

    abstract fun getLogTag(): String

    abstract fun initView(rootView: View?)

    open fun getExtraViews(): List<View>? = null

    abstract fun getLayoutResId(): Int

    fun getBaseActivity(): BaseActivity? {
        return activity as? BaseActivity
    }

    open fun getTopPadding(): Int = 0

    open fun getBottomPadding(): Int = 0

    fun createStatusBarSpacer(): View {
        // The height is read through the application context, while the spacer view is built with
        // the fragment's context.
        val statusBarHeight = TranslucentBarUtil.getStatusBarHeight(AppContextHolder.getAppContext())
        val view = View(context)
        view.setBackgroundResource(R.color.translucent)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
        return view
    }

    open fun parseArguments() {
        val bundle = arguments
        tabType = bundle?.getString("tabType")
    }

    @CallSuper
    open fun init() {
        // Arguments are parsed before initView so views can use tabType; the readiness hooks run
        // last.
        parseArguments()
        initView(rootView)
        // The model is only built when the fragment has a context.
        context?.run {
            mResponsiveUIModel =
                ResponsiveUIModel(this, getLayoutGridWindowSize())
                    .chooseMargin(MarginType.MARGIN_LARGE)
        }
        // Removes the listener from an earlier init before adding a new one, so a reused root view
        // doesn't collect duplicate listeners.
        globalLayoutListener?.let { percentContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        globalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                // Same width check as the activity: an unchanged width skips the rebuild and the
                // notification.
                val layoutSizeWidthSame =
                    percentContainer?.width ==
                        mResponsiveUIModel.layoutGridWindowWidth()
                if (layoutSizeWidthSame) {
                    return@OnGlobalLayoutListener
                }
                val marginType =
                    if (NfcFoldingSettings.isFoldingModeUnset(context)) {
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
        // A clickable root consumes touches, so they don't reach views underneath this fragment.
        rootView?.isClickable = true
        onViewReady()
        onDataReady()
    }

    open fun isAttached(): Boolean {
        return activity != null && isAdded
    }

    open fun onLandscape() {}

    open fun onPortrait() {}

    open fun onCardWidthChanged(cardWidth: Int) {}

    open fun onViewReady() {}

    open fun onDataReady() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.logDebug(getLogTag(), "onActivityCreated")
    }

    override fun onClick(v: View?) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onRotationChanged()
        LargeScreenUtils.setParentChildHierarchy(percentContainer, activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        Log.d(getLogTag(), "onCreateView: rootView = $rootView")
        // A root view kept from an earlier creation is returned as is and is not inflated again.
        if (rootView == null) {
            rootViewReused = false
            rootView = inflater.inflate(getLayoutResId(), container, false)
        } else {
            rootViewReused = true
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.logDebug(getLogTag(), "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.logDebug(getLogTag(), "onPause")
        paused = true
    }

    override fun onResume() {
        super.onResume()
        LogUtil.logDebug(getLogTag(), "onResume")
        paused = false
    }

    override fun onStop() {
        super.onStop()
        LogUtil.logDebug(getLogTag(), "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        percentContainer = view.findViewById(R.id.percent_container)
        init()
        // Runs after init, so the subclass's views already exist when the container setup is
        // applied.
        LargeScreenUtils.setParentChildHierarchy(percentContainer, activity)
    }

    private fun getLayoutGridWindowSize(): LayoutGridWindowSize {
        return LayoutGridWindowSize(
            percentContainer?.width ?: 0,
            percentContainer?.height ?: 0,
        )
    }

    private fun onRotationChanged() {
        val rotation = activity?.windowManager?.defaultDisplay?.rotation
        // Rotation values 0 and 2 (0 and 180 degrees) count as portrait, 1 and 3 (90 and 270) as
        // landscape; a null rotation calls neither.
        if (rotation == 0 || rotation == 2) {
            onPortrait()
        } else if (rotation == 1 || rotation == 3) {
            onLandscape()
        }
    }
}
