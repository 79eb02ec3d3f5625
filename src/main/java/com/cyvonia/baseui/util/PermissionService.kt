/*
 * Implements PermissionHelper by first checking that each permission is requested in the app's own
 * manifest, and only then starting a runtime request or grant check. Every request path shares
 * isPermissionDeclared as that gate, so an undeclared permission goes straight to the caller's
 * callback without a system prompt. checkPms builds on hasPermissions and
 * requestPermissionsWithCallback and turns the outcome into an integer code. gotoSetting shows a
 * SettingsDialogBuilder whose buttons either open the app details screen or just close.
 */
package com.cyvonia.baseui.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.ui.AppSettings
import app.ui.PermissionHelper
import app.util6.Logger
import com.cyvonia.baseui.R
import permission2.PermissionUtils

class PermissionService : PermissionHelper {

    internal val tag = "PermissionService"

    /**
     * The callback carries no result, so it fires the same way whether the request ran or was
     * skipped because a permission is missing from the manifest.
     */
    override fun requestPermissions(context: Activity, permissions: Array<String>, callback: () -> Unit) {
        for (permission in permissions) {
            if (!isPermissionDeclared(context, permission)) {
                callback()
                return
            }
        }
        // The package is written because this method has the same name as the one it calls.
        permission.requestPermissions(
            context, permissions,
            callback
        )
    }

    override fun gotoSetting(context: Context, title: String?, content: String?, callback: ((Boolean) -> Unit)?) {
        val dialogBuilder = SettingsDialogBuilder(context, this)
        dialogBuilder.setTitle(title ?: context.getString(R.string.pms_notify_title))
        dialogBuilder.setMessage(content ?: context.getString(R.string.comm_notification_retain_desc))
        dialogBuilder.s0(R.string.notify_setting_go, { dialog, which -> onSettingsDialogConfirmed(context, callback, dialog, which) }, true)
        dialogBuilder.setNegativeButton(R.string.comm_bt_ikonw) { dialog, which -> onSettingsDialogDismissed(callback, dialog, which) }

        // Nothing is shown for an Activity that is finishing, and then callback is never invoked;
        // other Context types are shown without any check.
        if (context is Activity) {
            if (!context.isFinishing) {
                dialogBuilder.show()
            }
        } else {
            dialogBuilder.show()
        }
    }

    /**
     * Returns false at the first permission absent from the manifest without asking
     * PermissionUtils; otherwise the grant state of the whole array decides.
     */
    override fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (!isPermissionDeclared(context, permission)) {
                return false
            }
        }
        return PermissionUtils.getInstance().areAllGranted(context, permissions)
    }

    /**
     * Result codes: 0 means already granted or granted now; 1 means empty input, or denied while a
     * rationale may still be shown; 2 means denied with no rationale. It returns true only in the
     * already-granted case; otherwise the answer comes only through callback.
     */
    override fun checkPms(act: Activity, pmsNames: Array<String>, callback: ((Int) -> Unit)?): Boolean {
        if (pmsNames.isEmpty()) {
            callback?.invoke(1)
            return false
        }
        Logger.debug(tag, ">>> pms ${pmsNames.contentToString()}")
        if (!hasPermissions(act, pmsNames)) {
            requestPermissionsWithCallback(act, pmsNames,
                onGranted = { onPermissionGranted(callback) },
                onDenied = { onPermissionDenied(act, pmsNames, callback, it) }
            )
            return false
        } else {
            callback?.invoke(0)
            return true
        }
    }

    override fun requestPermissionsWithCallback(
        activity: Activity,
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: (Array<String>) -> Unit
    ) {
        var invalid = false
        for (permission in permissions) {
            if (!isPermissionDeclared(activity, permission)) {
                invalid = true
            }
        }
        if (invalid) {
            // The array has one slot per requested permission, each an empty string rather than a
            // name, so onDenied cannot tell which permission was missing.
            val denied = Array<String>(permissions.size) { "" }
            onDenied(denied)
            return
        }

        PermissionUtils.getInstance().requestPermissions(
            activity, permissions,
            PermissionResultRelay(onGranted, onDenied)
        )
    }

    /**
     * Returns true only when every permission is declared and already granted, with no callback
     * invoked. False means onDenied already ran with the first undeclared permission, or a request
     * has been started.
     */
    override fun requestPermissionsInFragment(
        activity: FragmentActivity,
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: (Array<String>) -> Unit
    ): Boolean {
        for (permission in permissions) {
            if (!isPermissionDeclared(activity, permission)) {
                onDenied(arrayOf(permission))
                return false
            }
        }

        if (!PermissionUtils.getInstance().areAllGranted(activity, permissions)) {
            PermissionUtils.getInstance().requestPermissions(activity, permissions, PermissionResultCallback(onGranted, onDenied))
            return false
        }
        return true
    }

    /**
     * Reads the app's requested-permission list from PackageManager, so this reflects the manifest
     * and not the grant state; a null list or a missing package gives false.
     */
    fun isPermissionDeclared(context: Context, permission: String): Boolean {
        return try {
            val packageInfo = context.applicationContext.packageManager.getPackageInfo(
                context.applicationContext.packageName, PackageManager.GET_PERMISSIONS
            )
            val requestedPermissions: Array<String>? = packageInfo.requestedPermissions
            requestedPermissions?.contains(permission) == true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    private fun onPermissionGranted(callback: ((Int) -> Unit)?) {
        Logger.debug(tag, "权限允许")
        callback?.invoke(0)
    }

    /**
     * Only the first requested permission decides the code. For example, [CAMERA, RECORD_AUDIO]
     * with CAMERA's rationale flag false yields 2, whatever RECORD_AUDIO's flag is.
     */
    private fun onPermissionDenied(activity: Activity, pmsNames: Array<String>, callback: ((Int) -> Unit)?, deniedPermissions: Array<String>) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, pmsNames[0])) {
            Logger.debug(tag, "权限总是拒绝")
            callback?.invoke(2)
        } else {
            Logger.debug(tag, "权限拒绝")
            callback?.invoke(1)
        }
    }

    private fun onSettingsDialogConfirmed(context: Context, callback: ((Boolean) -> Unit)?, dialog: DialogInterface, which: Int) {
        AppSettings.openAppDetails(context)
        dialog.dismiss()
        callback?.invoke(true)
    }

    private fun onSettingsDialogDismissed(callback: ((Boolean) -> Unit)?, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        callback?.invoke(false)
    }
}
