/*
 * Drives the card-identification screen: it binds the progress, subtitle and help texts and a
 * Lottie animation from its layout, and keeps a responsive grid model sized to percentContainer. A
 * global-layout listener rebuilds that grid whenever the container width drifts from the model's
 * width. Subclasses react through onLayoutUpdated, which runs after view setup, after each grid
 * rebuild and on every configuration change. The help link records a click event and hides the
 * tip, and destroying the fragment cancels a running animation.
 */
package com.oplus.nfc_card.card.ui.fragment

import android.content.res.Configuration
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import app.analytics2.Analytics
import accesscard.ux.CardUxDelegate
import com.airbnb.lottie.LottieAnimationView
import com.coui.component.responsiveui.ResponsiveUIModel
import com.coui.component.responsiveui.layoutgrid.MarginType
import com.coui.component.responsiveui.window.LayoutGridWindowSize
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.base.BaseFragment
import ui.util.setSafeClickListener

open class NFCCardMonitorFragment : BaseFragment() {

    var animationView: LottieAnimationView? = null

    var progressView: TextView? = null

    var subTitleView: TextView? = null

    var helpView: TextView? = null

    /**
     * Assigned in initView; the layout listener and updateLayoutGrid both read it, so neither may
     * run before initView.
     */
    lateinit var mResponsiveUIModel: ResponsiveUIModel

    // Rebuilds the layout grid whenever the container width no longer matches it
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (percentContainer?.width != mResponsiveUIModel.layoutGridWindowWidth()) {
            updateLayoutGrid()
        }
    }

    open fun onLayoutUpdated() {}

    /**
     * Reads the container's current size and throws if percentContainer is null; before the first
     * layout pass both values are 0, which the listener later corrects.
     */
    private fun getLayoutGridWindowSize(): LayoutGridWindowSize {
        val width = percentContainer!!.width
        val height = percentContainer!!.height
        return LayoutGridWindowSize(width, height)
    }

    /**
     * Rebuilds the model in place from the container's current size, applies the large margin
     * again, then lets subclasses adjust.
     */
    fun updateLayoutGrid() {
        mResponsiveUIModel.rebuild(
            percentContainer!!.width,
            percentContainer!!.height
        )
            .chooseMargin(MarginType.MARGIN_LARGE)
        onLayoutUpdated()
    }

    override fun getLayoutResId(): Int {
        return R.layout.nfc_card_monitor_frament
    }

    override fun getLogTag(): String {
        return "NFCCardMonitorFragment"
    }

    override fun initView(view: View?) {
        progressView = view?.findViewById(R.id.tvProgress)
        subTitleView = view?.findViewById(R.id.cardSubTv)
        helpView = view?.findViewById(R.id.cardUseHelp)
        animationView = view?.findViewById(R.id.identifyingAnim)
        mResponsiveUIModel = ResponsiveUIModel(requireContext(), getLayoutGridWindowSize())
            .chooseMargin(MarginType.MARGIN_LARGE)
        // Registered only after the model exists, because the listener compares against
        // mResponsiveUIModel.
        percentContainer?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        // Records a page click tagged with moduleType and buttonType, then hides the tip.
        helpView?.setSafeClickListener {
            val paramMap = HashMap<String, String>()
            paramMap["moduleType"] = "addAccessCard"
            paramMap["buttonType"] = "help"
            Analytics.trackPageClick("addAccessCard", paramMap)
            CardUxDelegate.hideTip(context)
        }
        // Gives subclasses one pass with the initial grid before any rebuild happens.
        onLayoutUpdated()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onLayoutUpdated()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelAnimation(animationView)
    }

    /**
     * Acts only while the animation is running; a null or idle view keeps its listeners.
     */
    fun cancelAnimation(animation: LottieAnimationView?) {
        if (animation?.isAnimating == true) {
            animation.cancelAnimation()
            animation.removeAllAnimatorListeners()
        }
    }
}
