/*
 * Keeps at most one loading dialog app-wide, in shared singleton state: the dialog, a lifecycle
 * observer and the lifecycle it watches. A show request is ignored while a dialog is already up.
 * The dialog is torn down by hideLoading, by its own cancellation, or automatically when the host
 * activity's lifecycle reaches onDestroy. All entry points are main-thread only.
 */
package com.oplus.accesscard.nfc_card.utils

import android.app.Activity
import android.content.DialogInterface
import android.util.Log
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oplus.access_card.R
import dialog.LoadingDialogBuilder

object DlgLoading {
    private const val TAG = "DlgLoading"
    private var dialog: AlertDialog? = null
    private var lifecycleObserver: DefaultLifecycleObserver? = null
    private var observedLifecycle: Lifecycle? = null
    @Volatile
    var showing = false
        private set

    @MainThread
    fun showLoading(
        activity: Activity,
        tips: String = activity.getString(R.string.nfc_retrieve_dialog_installing),
        cancelable: Boolean = false,
        canceledOnTouchOutside: Boolean = false,
        onCancel: ((DialogInterface) -> Unit)? = null
    ) {
        // A second call while showing is dropped, so its tips and callback are not applied; a
        // finishing or destroyed activity cannot host the window.
        if (showing || activity.isFinishing || activity.isDestroyed) return

        safeDismissDialog()
        dialog =
            LoadingDialogBuilder(activity, tips).show().apply {
                this.setCancelable(cancelable)
                this.setCanceledOnTouchOutside(canceledOnTouchOutside)
                // The identity check stops a cancel from a stale dialog from tearing down a newer
                // one, while onCancel still runs either way.
                this.setOnCancelListener { di ->
                    if (di === dialog) hideLoading()
                    dispatchCancel(onCancel, di)
                }
            }

        val owner = activity as? LifecycleOwner
        val lifecycle = owner?.lifecycle
        // Activities that are not LifecycleOwners get no auto-hide and depend on the caller to
        // invoke hideLoading.
        if (lifecycle != null) {
            val observer = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    lifecycle.removeObserver(this)
                    // Only the observer still registered as current may hide, so a late destroy
                    // from an earlier activity leaves the present dialog alone.
                    if (lifecycleObserver === this) hideLoading()
                }
            }
            lifecycle.addObserver(observer)
            lifecycleObserver = observer
            observedLifecycle = lifecycle
        }
        showing = true
    }

    @MainThread
    fun showLoadingForFragment(
        fragment: Fragment,
        tips: String = fragment.getString(R.string.nfc_retrieve_dialog_installing),
        cancelable: Boolean = false,
        canceledOnTouchOutside: Boolean = false,
        onCancel: ((DialogInterface) -> Unit)? = null
    ) {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        showLoading(fragment.requireActivity(), tips, cancelable, canceledOnTouchOutside, onCancel)
    }

    @MainThread
    fun hideLoading() {
        if (!showing) return
        safeDismissDialog()
        removeLifecycleObserver()
        showing = false
    }

    private fun removeLifecycleObserver() {
        lifecycleObserver?.let { observedLifecycle?.removeObserver(it) }
        lifecycleObserver = null
        observedLifecycle = null
    }

    private fun safeDismissDialog() {
        try {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            Log.d(TAG, "safeDismissDialog got error: ${e.message}")
        }
        // Set to null even when dismiss throws, so the next show starts from a clean state.
        dialog = null
    }

    private fun dispatchCancel(onCancel: ((DialogInterface) -> Unit)?, di: DialogInterface) {
        if (onCancel != null) {
            try {
                onCancel(di)
            } catch (_: Exception) {
                // ignore
            }
        }
    }
}
