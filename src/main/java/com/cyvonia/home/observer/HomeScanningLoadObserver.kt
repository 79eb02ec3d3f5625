/*
 * Shows a shimmer placeholder over a parent view while home content loads. Construction registers
 * with the lifecycle and starts an asynchronous inflation in the owner's lifecycleScope. When the
 * layout arrives, its four placeholder views are looked up, the root is added to the parent if it
 * has none, and each view gets a shimmer drawable kept in animators. endScanning clears the
 * animating flag, cancels a pending inflation, stops those drawables and hides the root. The flag
 * lets an inflation that finishes after the end be discarded.
 */
package com.cyvonia.home.observer

import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.skeleton.ShimmerDrawable
import app.skeleton.applyShimmer
import app.ui.DarkModeUtil
import app.util2.AppUtils
import app.util6.Logger
import com.cyvonia.baseui.R as BaseRes
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.home.R
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class HomeScanningLoadObserver(
    private val fragment: LifecycleOwner,
    private var asyncInflater: AsyncLayoutInflater,
    private val parentView: ViewGroup,
) : BaseObserver() {

    companion object {
        const val TAG = "HomeScanningLoadObserver"
    }

    /**
     * Handle of the pending inflation coroutine, so that endScanning can cancel a layout that has
     * not arrived yet.
     */
    private var scanJob: Job? = null

    private var rootView: View? = null
    private var scanningView1: View? = null
    private var scanningView2: View? = null
    private var scanningView3: View? = null
    private var scanningView4: View? = null

    /**
     * Set to true before inflation starts and to false in endScanning. It is read again after
     * inflation resumes.
     */
    private var animating = false
    /**
     * Running shimmer drawables, one per placeholder view that was found, so fewer than four if
     * some are missing.
     */
    private val animators = mutableListOf<ShimmerDrawable>()

    /**
     * Registration comes before inflation, so lifecycle callbacks reach this observer from
     * construction on.
     */
    init {
        fragment.lifecycle.addObserver(this)
        inflateScanningView()
    }

    fun inflateScanningView() {
        animating = true
        scanJob = fragment.lifecycleScope.launch {
            val view = inflateSuspend(R.layout.view_home_scanning_load, parentView)
            // If endScanning ran while the layout was inflating, the view is neither stored nor
            // attached.
            if (!isAnimating()) return@launch
            rootView = view
            scanningView1 = view.findViewById(R.id.vScanning1)
            scanningView2 = view.findViewById(R.id.vScanning2)
            scanningView3 = view.findViewById(R.id.vScanning3)
            scanningView4 = view.findViewById(R.id.vScanning4)
            // The parent passed to inflate only supplies layout params, so the view normally
            // arrives unattached. bringToFront then places it above the parent's existing
            // children.
            if (view.parent == null) {
                parentView.addView(view)
                view.bringToFront()
            }
            startScanningAnim()
        }
    }

    /**
     * Turns the callback-based inflater into a suspend call that the launched coroutine can wait
     * on.
     */
    private suspend fun inflateSuspend(layoutId: Int, parent: ViewGroup?): View =
        suspendCancellableCoroutine { cont ->
            asyncInflater.inflate(layoutId, parent, InflateCallback(cont))
        }

    private class InflateCallback(
        private val continuation: CancellableContinuation<View>
    ) : AsyncLayoutInflater.OnInflateFinishedListener {
        override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
            // After cancellation the continuation is no longer active, so the inflated view is
            // dropped instead of resumed.
            if (continuation.isActive) {
                continuation.resume(view)
            }
        }
    }

    /**
     * Can run before inflation finishes. In that case the views are still null, only the job is
     * cancelled, and nothing is hidden.
     */
    fun endScanning() {
        Logger.debug(TAG, "endScanningAnim")
        animating = false
        scanJob?.cancel()
        animators.forEach {
            it.stop()
        }
        animators.clear()
        scanningView1?.background = null
        scanningView2?.background = null
        scanningView3?.background = null
        scanningView4?.background = null
        // The root stays in parentView and is only hidden. A later inflateScanningView call
        // inflates and adds a fresh root.
        rootView?.visibility = View.GONE
    }

    fun isAnimating(): Boolean {
        return animating
    }

    /**
     * Earlier drawables are stopped first, so repeated calls don't leave old animations running.
     */
    private fun startScanningAnim() {
        animators.forEach {
            it.stop()
        }
        animators.clear()
        val ctx = AppUtils.getAppContext()

        val shimmerColor = ctx.getColor(com.support.appcompat.R.color.coui_color_container12)
        val backgroundColor = ctx.getColor(com.support.appcompat.R.color.coui_color_container8)
        val isDark = DarkModeUtil.isDarkMode(ctx)
        // In dark mode both gradients are identical. Only in light mode does the first view's
        // gradient differ from the other three.
        val gradient = if (isDark) {
            intArrayOf(0x00FFFFFF, 0x1AFFFFFF, 0x00FFFFFF)
        } else {
            intArrayOf(0x00FFFFFF, 0x59FFFFFF, 0x00FFFFFF)
        }
        val itemGradient = if (isDark) {
            intArrayOf(0x00FFFFFF, 0x1AFFFFFF, 0x00FFFFFF)
        } else {
            intArrayOf(0x00FFFFFF, 0x99FFFFFF.toInt(), 0x00FFFFFF)
        }
        val theRadius = ctx.resources.getDimension(BaseRes.dimen.cardRadius)
        val smallRadius = ctx.resources.getDimension(BaseRes.dimen.dp_4)
        val bigRadius = ctx.resources.getDimension(BaseRes.dimen.dp_8)

        // A drawable is recorded only when the view exists and applyShimmer returns one. The first
        // view uses shimmerColor with the card radius, the rest use backgroundColor.
        scanningView1?.applyShimmer(shimmerColor, gradient, theRadius)?.let { animators.add(it) }
        scanningView2?.applyShimmer(backgroundColor, itemGradient, smallRadius)?.let { animators.add(it) }
        scanningView3?.applyShimmer(backgroundColor, itemGradient, bigRadius)?.let { animators.add(it) }
        scanningView4?.applyShimmer(backgroundColor, itemGradient, smallRadius)?.let { animators.add(it) }
    }
}
