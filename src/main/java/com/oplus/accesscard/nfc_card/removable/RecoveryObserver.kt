/*
 * Guides the user through restoring a removable wallet app and reports the outcome as a Boolean.
 * showGuideDialog shows one of two prompt dialogs. Accepting a prompt shows a loading indicator
 * and starts RemovableAppManager.checkRemovableWallet, while declining posts false. Every path
 * ends on the one shared resultLiveData that callers observe. The loading step needs
 * lifecycleOwner to be a Fragment or an Activity. The companion helpers launch the wallet's
 * launcher activity or close this app's tasks after a delay, and they need no instance.
 */
package com.oplus.accesscard.nfc_card.removable

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.access_card.R
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.nfc_card.utils.DlgLoading
import com.oplus.accesscard.nfc_card.utils.LogUtil
import viewutils.ScrollViewUtils

/**
 * Each instance registers itself with lifecycleOwner when constructed and uses one result stream
 * for every dialog flow it starts.
 */
class RecoveryObserver(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
) : DefaultLifecycleObserver {
    companion object {
        const val TAG = "RecoveryObserver"
        /**
         * showGuideDialog picks the more-features dialog only for MODE_MORE_FEATURES;
         * MODE_DEFAULT_GUIDE and any other value lead to the default guide dialog.
         */
        const val MODE_MORE_FEATURES = 1
        const val MODE_DEFAULT_GUIDE = 2

        /**
         * Asks ActivityManager for this app's task list and finishes and removes each task in
         * turn, so the app's whole UI closes rather than only the calling screen.
         */
        private fun finishAppTasks(context: Context) {
            try {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                activityManager.appTasks.forEach { task ->
                    task.finishAndRemoveTask()
                }
            } catch (e:Exception){
                // An exception with a null message is swallowed without any log line.
                e.message?.let {
                    LogUtil.instance.logInfo(TAG, it)
                }
            }
        }

        /**
         * 结束当前应用的所有任务栈
         */
        fun scheduleFinishAppTasks() {
            // Runs on the main looper 800 ms after the call, so the caller can finish its current
            // work first; if AppContextHolder.appContext is null, nothing is closed.
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    AppContextHolder.appContext?.let { finishAppTasks(it) }
                } catch (e:Exception){
                    e.message?.let {
                        LogUtil.instance.logInfo(TAG, it)
                    }
                }
            }, 800)
        }

        fun launchWalletApp(context: Context) : Boolean {
            // getLaunchIntentForPackage gives null when the wallet package has no launchable
            // activity, which yields false; NEW_TASK lets a non-Activity context start it.
            context.packageManager.getLaunchIntentForPackage(RemovableAppManager.defaultPackageName)?.let { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                context.startActivity(intent)
                return true
            }
            return false
        }
    }

    /**
     * Shared by every dialog flow: declining or a failed check posts false and a successful check
     * posts true; postValue delivers on the main thread.
     */
    private val resultLiveData = MutableLiveData<Boolean>()

    init{
        // Registration happens on construction, so no separate setup call is needed before showing
        // dialogs.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Hands back RemovableAppManager's LiveData directly; this class adds no caching or mapping.
     */
    fun getExistRemovableWallet(): LiveData<Boolean> {
        return RemovableAppManager.obtainInstance().isWalletExist()
    }

    /**
     * Delegates to RemovableAppManager.isVersionHigher with the default wallet package name and
     * the literal 1.
     */
    fun isRecoveryNeeded(): Boolean {
        return RemovableAppManager.obtainInstance().isVersionHigher(
            RemovableAppManager.defaultPackageName,
            1,
        )
    }

    /**
     * Returns the same resultLiveData on every call, so observers from an earlier call also
     * receive the result of a later flow.
     */
    fun showGuideDialog(mode: Int = MODE_DEFAULT_GUIDE) : LiveData<Boolean> {
       if(mode == MODE_MORE_FEATURES){
           showMoreFeaturesDialog()
       } else {
           showRecoveryDefaultGuideDialog()
       }
        return resultLiveData
    }

    /**
     * Its first handler chains into the loading and check flow; its second posts false.
     */
    private fun showMoreFeaturesDialog() {
        COUIAlertDialogBuilder(context).apply {
            setTitle(context.getString(R.string.nfc_more_features_dialog_title2, context.getString(R.string.app_name_wallet)))
            setView(createGuideView(context))
            u0(
                context.getString(R.string.nfc_more_features_dialog_install2),
                { dialog, _ ->
                    dialog.dismiss()
                    showRecoveryLoadingDialog()
                },
                true,
            )
            m0(
                context.getString(R.string.nfc_more_features_dialog_not_need),
                { dialog, _ ->
                    dialog.dismiss()
                    resultLiveData.postValue(false)
                },
                false,
            )
            // The user cannot dismiss the dialog without using one of the two handlers, so each
            // showing of this dialog ends with a result or the loading flow.
            setCancelable(false)
        }.show()
    }

    /**
     * Inflated with a null parent because the dialog supplies the container; the custom scroll
     * indicator is wired up only after layout, when heights are known.
     */
    @SuppressLint("InflateParams")
    private fun createGuideView(context: Context) : View {
        val rootView = LayoutInflater.from(context).inflate(
            com.oplus.access_card.R.layout.layout_recovery_setting_guide_custom_view,
            null,
        )
        val nsv = rootView.findViewById<NestedScrollView>(com.oplus.access_card.R.id.scrollView)
        // Deferred with post so that the NestedScrollView and its child have been measured before
        // canScroll and the height math read them.
        nsv.post {
            // When the content fits without scrolling, vScrollBar stays at its layout visibility
            // and no scroll listener is attached.
            val uiOrientation = ScrollViewUtils.canScroll(nsv)
            if (uiOrientation) {
                val ctlContent =
                    rootView.findViewById<ConstraintLayout>(com.oplus.access_card.R.id.ctlContent)
                val vScrollBar = rootView.findViewById<View>(com.oplus.access_card.R.id.vScrollBar)
                vScrollBar.visibility = View.VISIBLE
                val vBtmMask = rootView.findViewById<View>(com.oplus.access_card.R.id.vBtmMask)
                // Maps scroll progress onto the indicator's free track: child 1000, viewport 400,
                // bar 40 and scrollY 300 give 300/600*360 = 180 px down.
                nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                    vScrollBar.translationY =
                        scrollY.toFloat() / (v.getChildAt(0).height - v.height) * (v.height - vScrollBar.height)
                    // The bottom mask shows while content remains below: rootView 500, ctlContent
                    // 900, scrollY 300 gives 800 < 900, visible; at scrollY 400, 900 is not less
                    // than 900, gone.
                    vBtmMask.visibility = if (scrollY + rootView.height < ctlContent.height) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                })
            }
        }
        return rootView
    }

    /**
     * Only the button handler posts a value here, and it posts true.
     */
    private fun showRecoverySuccessDialog() {
        object : COUIAlertDialogBuilder(context) {
            /**
             * Styling is applied after super.show() because the button views exist only once the
             * dialog is shown; if no button1 view is found, the safe call skips it.
             */
            override fun show(): AlertDialog {
                val dlg =  super.show()
                val accentColor = context.getColor(com.support.appcompat.R.color.coui_color_container_theme_blue)
                val mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                // 获取确定按钮并设置颜色
                dlg.findViewById<Button>(android.R.id.button1)?.apply {
                    setTextColor(accentColor)
                    typeface = mediumTypeface
                }
                return dlg
            }
        }.apply {
            setTitle(R.string.nfc_retrieve_dialog_install_success_title)
            setMessage(
                context.getString(
                    R.string.nfc_retrieve_dialog_install_success_msg,
                    context.getString(R.string.app_name_wallet),
                ),
            )
            setNegativeButton(R.string.nfc_retrieve_dialog_knew) { dlg, _ ->
                dlg.dismiss()
                resultLiveData.postValue(true)
            }
        }.show()
    }

    /**
     * Leads to the same loading flow or a false result as the more-features dialog, but with a
     * plain message and no custom view.
     */
    private fun showRecoveryDefaultGuideDialog() {
        object : COUIAlertDialogBuilder(context) {
            override fun show(): AlertDialog {
                val dlg =  super.show()
                val accentColor = context.getColor(com.support.appcompat.R.color.coui_color_container_theme_blue)
                val mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                // 获取确定按钮并设置颜色
                dlg.findViewById<Button>(android.R.id.button1)?.apply {
                    setTextColor(accentColor)
                    typeface = mediumTypeface
                }
                return dlg
            }
        }.apply {
            setTitle(context.getString(R.string.nfc_retrieve_dialog_title_install_app, context.getString(R.string.app_name_wallet)))
            setMessage(R.string.nfc_retrieve_dialog_title)
            s0(
                R.string.nfc_retrieve_dialog_install,
                { dlg, _ ->
                    dlg.dismiss()
                    showRecoveryLoadingDialog()
                },
                true,
            )
            k0(
                R.string.nfc_default_setting_neg,
                { dlg, _ ->
                    dlg.dismiss()
                    resultLiveData.postValue(false)
                },
                false,
            )
        }.show()
    }

    /**
     * Shown when the wallet check reports false; the button posts false only when the user presses
     * it.
     */
    private fun showRecoveryFailDialog() {
        object : COUIAlertDialogBuilder(context) {
            override fun show(): AlertDialog {
                val dlg =  super.show()
                val accentColor = context.getColor(com.support.appcompat.R.color.coui_color_container_theme_blue)
                val mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                // 获取确定按钮并设置颜色
                dlg.findViewById<Button>(android.R.id.button1)?.apply {
                    setTextColor(accentColor)
                    typeface = mediumTypeface
                }
                return dlg
            }
        }.apply {
            setTitle(R.string.nfc_retrieve_dialog_install_fail_title)
            setMessage(
                context.getString(
                    R.string.nfc_retrieve_dialog_install_fail_msg,
                    context.getString(R.string.app_name_wallet),
                ),
            )
            setNegativeButton(R.string.nfc_retrieve_dialog_knew) { dlg, _ ->
                dlg.dismiss()
                resultLiveData.postValue(false)
            }
        }.show()
    }

    /**
     * Shows the loading indicator through the host type, then observes the check result bound to
     * lifecycleOwner, so the callback stops once the owner is destroyed.
     */
    private fun showRecoveryLoadingDialog() {
        when (lifecycleOwner) {
            is Fragment -> {
                // If it's a Fragment, use showLoadingForFragment
                DlgLoading.showLoadingForFragment(
                    fragment = lifecycleOwner,
                    tips = context.getString(R.string.nfc_retrieve_dialog_installing)
                )
            }
            is Activity -> {
                // If it's an Activity, use showLoading
                DlgLoading.showLoading(
                    activity = lifecycleOwner,
                    tips = context.getString(R.string.nfc_retrieve_dialog_installing)
                )
            }
            else -> {
                // Reached before any check starts, so a LifecycleOwner that is neither a Fragment
                // nor an Activity fails here without touching resultLiveData.
                throw RuntimeException("lifecycleOwner must be fragment or activity")
            }
        }
        RemovableAppManager.obtainInstance().checkRemovableWallet().observe(
            lifecycleOwner,
            Observer { checkResult ->
                DlgLoading.hideLoading()
                // On success, true is posted directly and no success dialog is shown; on failure,
                // the result comes later from the fail dialog's button.
                if(checkResult) {
                    resultLiveData.postValue(true)
                } else {
                    showRecoveryFailDialog()
                }
            },
        )
    }

}
