/*
 * Shows loading and result states in a status view that is inflated asynchronously into parentView
 * when the observer is built. While statusView is still null, startLoading, endLoading and
 * hideLoading only record the wanted state. onInflated then replays that state: loading if it is
 * still on, otherwise the last result, otherwise a reset view.
 */
package com.cyvonia.baseui.widget

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.LifecycleOwner
import app.util6.Logger
import com.cyvonia.api.core.Resource
import com.cyvonia.baseui.R
import com.cyvonia.baseui.base.BaseObserver

class LoadingStatusObserver(
    val fragment: LifecycleOwner,
    var asyncInflater: AsyncLayoutInflater,
    val parentView: ViewGroup
) : BaseObserver() {
    val logTag: String = "LoadingObserver"
    var statusView: LoadStatusView? = null
    private var loading: Boolean = false
    private var inflating: Boolean = false
    /**
     * Holds the last outcome from endLoading, together with resultTitle and resultEnsure; null
     * means there is nothing to replay.
     */
    private var result: Resource<Int>? = null
    private var resultTitle: String? = null
    private var resultEnsure: Boolean = false

    init {
        fragment.lifecycle.addObserver(this)
        inflateStatusView()
    }

    private fun onInflated(view: View, resid: Int, parent: ViewGroup?) {
        Logger.debug(logTag, "inflateLoading2")
        statusView = view.findViewById<LoadStatusView>(R.id.lsv)
        // The inflated view arrives unattached, so it is added to parentView only if it has no
        // parent yet.
        if (statusView?.parent == null) parentView.addView(statusView)
        if (loading) {
            Logger.debug(logTag, "inflateLoading3")
            statusView?.showLoading()
        } else {
            val res = result
            if (res != null) {
                // resultEnsure picks the same show method that endLoading used, so the replayed
                // state matches the direct call.
                if (resultEnsure) statusView?.showStatusView(res.errorCode!!, res.errorMsg!!, res.data!!, resultTitle)
                else statusView?.showStatus(res.errorCode!!, res.errorMsg!!, res.data!!, resultTitle)
            } else statusView?.reset()
        }
    }

    private fun inflateStatusView() {
        // inflating is set once and never cleared, so inflation starts at most once per observer.
        if (inflating) return
        inflating = true
        if (statusView == null) {
            Logger.debug(logTag, "inflateLoading")
            asyncInflater.inflate(
                R.layout.view_load_status_simple_base,
                parentView
            ) { view: View, resid: Int, parent: ViewGroup? ->
                onInflated(view, resid, parent)
            }
        }
    }


    fun endLoading(code: String, msg: String, @DrawableRes imgResId: Int = 0, title: String? = null, ensure: Boolean = false) {
        loading = false
        if (ensure) statusView?.showStatusView(code, msg, imgResId, title)
        else statusView?.showStatus(code, msg, imgResId, title)
        // The outcome is recorded even when the view already exists, which only matters if
        // onInflated runs afterwards.
        result = Resource.failureWithData(msg, code, imgResId)
        resultTitle = title
        resultEnsure = ensure
        Logger.debug(logTag, "endLoading")
    }

    fun hideLoading() {
        loading = false
        statusView?.reset()
        // With result cleared, a later onInflated resets the view instead of replaying an old
        // outcome.
        result = null
        Logger.debug(logTag, "hideLoading")
    }


    /**
     * Returns false until inflation has set statusView.
     */
    fun isStatusVisible(): Boolean = statusView != null && statusView!!.visibility == View.VISIBLE

    fun startLoading() {
        loading = true
        statusView?.showLoading()
        Logger.debug(logTag, "startLoading")
    }

}
