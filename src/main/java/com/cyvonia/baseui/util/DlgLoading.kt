package com.cyvonia.baseui.util

import android.app.Activity
import android.content.DialogInterface
import android.util.Log
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cyvonia.baseui.R
import dialog.LoadingDialogBuilder
import java.lang.ref.WeakReference

/**
 * loading 状态弹窗
 */
object DlgLoading {
    private const val TAG = "DlgLoading"

    private var dialog: AlertDialog? = null
    private var titleRef: WeakReference<TextView>? = null

    /**
     * Set only after the dialog is built. While it is true, later calls return early, so the first
     * title and cancel block stay in effect until hideLoading.
     */
    @Volatile
    private var showing = false

    /**
     * show loading state
     * @param activity activity
     * @param title loading title
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param block block invoked when the dialog is cancelled
     */
    @MainThread
    fun showLoading(
        activity: Activity,
        title: String = activity.getString(R.string.comm_loading),
        cancelable: Boolean = false,
        canceledOnTouchOutside: Boolean = false,
        block: ((DialogInterface) -> Unit)? = null,
    ) {
        if (showing) {
            // showing loading
            return
        }
        // Nothing is created for a finishing or destroyed activity, and showing stays false, so a
        // later call can still show one.
        if (activity.isFinishing || activity.isDestroyed) {
            // activity destroyed
            return
        }
        // Drops any dialog left from an earlier call before the field is overwritten.
        dismissDialog()
        val builder = LoadingDialogBuilder(activity, title)
        this.dialog = builder.create().apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            setOnCancelListener {
                if (it === dialog) hideLoading()
                block.dispatchCancel(it)
            }
        }
        // Held weakly so this singleton does not keep the title view reachable after the dialog is
        // gone.
        this.titleRef = WeakReference(builder.titleView())

        // Activities that are not LifecycleOwner get no automatic cleanup and must call
        // hideLoading themselves.
        if (activity is LifecycleOwner) {
            activity.lifecycle?.let { lifecycle ->
                val ownDialog = dialog
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    // Removes itself first, then resets the state if its own dialog is still the
                    // current one, so a destroyed activity cannot leave showing stuck at true.
                    override fun onDestroy(owner: LifecycleOwner) {
                        lifecycle.removeObserver(this)
                        if (dialog === ownDialog) hideLoading()
                    }
                })
            }
        }
        showing = true
    }

    /**
     * show loading state
     * @param fragment fragment
     * @param title loading title
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param block block invoked when the dialog is cancelled
     */
    @MainThread
    fun showLoading(
        fragment: Fragment,
        title: String = fragment.getString(R.string.comm_loading),
        cancelable: Boolean = false,
        canceledOnTouchOutside: Boolean = false,
        block: ((DialogInterface) -> Unit)? = null,
    ) {
        showLoading(
            fragment.requireActivity(),
            title,
            cancelable,
            canceledOnTouchOutside,
            block
        )
    }

    @MainThread
    fun hideLoading() {
        if (!showing) return
        dismissDialog()
        showing = false
    }

    // 调用取消回调，忽略回调中的异常
    private fun ((DialogInterface) -> Unit)?.dispatchCancel(dialogInterface: DialogInterface) {
        if (this != null) {
            try {
                invoke(dialogInterface)
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * 修改正在显示的 loading 标题
     */
    fun setLoadingTitle(title: String) {
        // No-op when nothing was shown or the view has been collected.
        titleRef?.get()?.apply { text = title }
    }


    private fun dismissDialog() {
        try {
            val safeDialog = dialog
            if (safeDialog != null && safeDialog.isShowing) {
                safeDialog.dismiss()
            }
        } catch (e: Exception) {
            Log.d(TAG, "safeDismissDialog got error: ${e.message}")
        }
        // Cleared even when dismiss threw, so the next show always starts from a null dialog.
        dialog = null
    }
}
