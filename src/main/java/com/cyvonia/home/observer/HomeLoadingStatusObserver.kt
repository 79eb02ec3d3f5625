/*
 * Shows a loading or status panel over the home content, inflating the panel asynchronously so
 * that callers can request states before it exists. Construction registers the observer and starts
 * a one-time inflation. startLoading, endLoading and hideLoading record the requested state and
 * apply it to loadStatusView only if the panel is already present. After inflation,
 * refreshLoadingStatus attaches the panel 300 ms later on the main thread and replays the recorded
 * state.
 */
package com.cyvonia.home.observer

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.LifecycleOwner
import app.util6.Logger
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseObserver
import com.cyvonia.baseui.widget.LoadStatusView

class HomeLoadingStatusObserver(
    val fragment: LifecycleOwner,
    var asyncInflater: AsyncLayoutInflater,
    val parentView: ViewGroup,
    val homeObserver: HomeObserver
) : BaseObserver() {
    /**
     * This flag is set before the inflate call, so repeated calls to inflateLoading never queue a
     * second inflation.
     */
    var inflateStarted: Boolean = false
    var loadStatusView: LoadStatusView? = null
    var loadingStarted = false
    /**
     * Holds the last failure from endLoading so it can be shown after a late inflation;
     * hideLoading clears it.
     */
    var result: Resource<Int>? = null
    val tag = "LoadingObserver"

    companion object {
        private fun onLoadingInflated(
            observer: HomeLoadingStatusObserver,
            view: View,
            i: Int,
            group: ViewGroup?
        ) {
            Logger.debug(observer.tag, "inflateLoading2")
            // The view is not attached yet, because AsyncLayoutInflater only uses parentView for
            // layout parameters.
            observer.loadStatusView = view.findViewById(R.id.lsv)

            Handler(Looper.getMainLooper()).postDelayed({ refreshLoadingStatus(observer) }, 300)
            return
        }

        private fun refreshLoadingStatus(observer: HomeLoadingStatusObserver) {
            val pview = observer.parentView ?: return
            val lifecycle = observer.fragment ?: return
            // Loading wins over a stored result. Because endLoading clears the flag, both being
            // set means startLoading was called after the failure.
            if (observer.loadingStarted) {
                // Checking the parent stops a repeated refresh from adding the same view twice,
                // which addView rejects.
                if (observer.loadStatusView?.parent == null) {
                    pview.addView(observer.loadStatusView)
                }

                Logger.debug(observer.tag, "inflateLoading3")
                observer.homeObserver.resetBackground()
                observer.loadStatusView?.showLoading()
            } else if (null != observer.result) {
                if (observer.loadStatusView?.parent == null) {
                    pview.addView(observer.loadStatusView)
                }
                observer.loadStatusView?.showStatus(
                    observer.result!!.errorCode!!,
                    observer.result!!.errorMsg!!,
                    observer.result!!.data!!
                )
            } else {
                observer.loadStatusView?.reset()
            }
        }
    }

    init {
        this.fragment.lifecycle.addObserver(this)

        inflateLoading()
    }

    fun inflateLoading() {
        if (inflateStarted) return
        inflateStarted = true

        if (loadStatusView != null) return

        Logger.debug(tag, "inflateLoading")
        asyncInflater?.inflate(
            R.layout.view_load_status_simple_base,
            parentView
        ) { view, i, group -> onLoadingInflated(this, view, i, group) }
    }

    fun endLoading(
        code: String,
        msg: String,
        @DrawableRes imgResId: Int = 0,
        title: String? = null,
        ensure: Boolean = false
    ) {
        // The flag is cleared first so that a pending refresh replays this status instead of the
        // spinner.
        loadingStarted = false

        if (ensure) {
            loadStatusView?.showStatusView(code, msg, imgResId, title)
        } else {
            loadStatusView?.showStatus(code, msg, imgResId, title)
        }
        result = Resource.failureWithData(msg, code, imgResId)
        Logger.debug(tag, "endLoading")
    }

    fun hideLoading() {
        loadingStarted = false
        loadStatusView?.reset()
        result = null
        Logger.debug(tag, "hideLoading")
    }

    fun isLoadingViewVisible() = loadStatusView?.visibility == View.VISIBLE

    fun startLoading() {
        Logger.debug(tag, "startLoading")
        loadingStarted = true
        // Before inflation finishes the view is null, so only the flag takes effect, and the
        // refresh shows the spinner later.
        loadStatusView?.showLoading()
    }

}
