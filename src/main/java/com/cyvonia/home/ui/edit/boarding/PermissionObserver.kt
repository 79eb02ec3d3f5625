/*
 * Wraps one runtime-permission request for an Activity or Fragment that can receive activity
 * results. The launcher is registered when the observer is constructed, so the observer must be
 * created before its caller reaches the started state. requestPermission checks the caller's
 * activity and the permission name. If the permission is already held, it calls granted at once;
 * otherwise it stores the callbacks and the permission and launches the system request. The answer
 * comes back through onPermissionResult, which uses the rationale check to tell an ordinary denial
 * from a permanent one, and each invoke method runs its stored callback once and then clears it.
 */
package com.cyvonia.home.ui.edit.boarding

import android.app.Activity
import android.content.pm.PackageManager

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.util6.Logger

import com.cyvonia.baseui.base.BaseObserver

class PermissionObserver(
    val caller: ActivityResultCaller,
) : BaseObserver() {

    val TAG = "PermissionObserver"

    /**
     * The Activity Result API allows this registration only before the caller is started, which is
     * why it runs as a field initializer.
     */
    val launcher: ActivityResultLauncher<String> = caller.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        onPermissionResult(
            isGranted = it
        )
    }

    var grantedCallback: (() -> Unit)? = null
    var deniedCallback: (() -> Unit)? = null
    var permanentlyDeniedCallback: (() -> Unit)? = null
    /**
     * Set only when a request is launched. onPermissionResult needs it for the rationale check.
     */
    var permission: String? = null

    private fun getActivity(): Activity? {
        Logger.debug(TAG, "getActivity: caller: $caller")
        // A caller that is neither an Activity nor a Fragment yields null. Both the request path
        // and the result path treat null as a refusal.
        return when (caller) {
            is Activity -> {
                Logger.debug(TAG, "getActivity: is activity")
                caller
            }
            is Fragment -> {
                Logger.debug(TAG, "getActivity: is fragment")
                caller.activity
            }
            else -> null
        }.also {
            Logger.debug(TAG, "getActivity: activity: $it")
        }
    }

    private fun onPermissionResult(
        isGranted: Boolean
    ) {
        if (isGranted) {
            Logger.debug(TAG, "权限允许")

            invokeGranted()
        } else {
            val activity = getActivity()
            // With no live activity or no permission name, the rationale cannot be checked, so the
            // denial is reported as an ordinary one.
            if (activity == null || activity.isDestroyed || activity.isDestroyed || permission.isNullOrBlank()
            ) {
                Logger.debug(TAG, "权限拒绝")

                invokeDenied()
            } else {
                val shouldRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, permission!!
                )

                // A false rationale after a denial is treated as a permanent refusal and routed to
                // permanentlyDeniedCallback. A true rationale means the user may still be asked
                // again.
                if (!shouldRequestPermissionRationale) {
                    Logger.debug(TAG, "权限总是拒绝")

                    invokePermanentlyDenied()
                } else {
                    Logger.debug(TAG, "权限拒绝")

                    invokeDenied()
                }
            }
        }
    }

    /**
     * Clearing only the callback that ran leaves the other two stored until the next launched
     * request overwrites them.
     */
    fun invokeGranted() {
        grantedCallback?.invoke()
        grantedCallback = null
    }

    fun invokeDenied() {
        deniedCallback?.invoke()
        deniedCallback = null
    }

    fun invokePermanentlyDenied() {
        permanentlyDeniedCallback?.invoke()
        permanentlyDeniedCallback = null
    }

    /**
     * rejectedTwo becomes the permanent-denial callback. The optional rejected covers both an
     * ordinary denial and an immediate refusal when there is no usable activity or permission.
     */
    fun requestPermission(
        pms: String?,
        granted: () -> Unit,
        rejectedTwo: () -> Unit,
        rejected: (() -> Unit)? = null
    ) {
        val activity = getActivity()

        Logger.debug(TAG, "reqPermission: act: $activity, pms: $pms")

        if (activity == null || activity.isDestroyed || activity.isDestroyed || pms.isNullOrBlank()) {
            Logger.debug(TAG, "reqPermission: 拒绝")

            // When rejected is null, a refusal here ends without any callback.
            rejected?.invoke()

            return
        }

        val isGranted = ContextCompat.checkSelfPermission(activity, pms) == PackageManager.PERMISSION_GRANTED

        if (isGranted) {
            Logger.debug(TAG, "reqPermission: 允许")

            // Here granted runs synchronously, and nothing is stored or launched.
            granted.invoke()
        } else {
            permission = pms

            // These assignments replace any callbacks left over from an earlier request.
            grantedCallback = granted
            permanentlyDeniedCallback = rejectedTwo
            deniedCallback = rejected

            launcher.launch(pms)
        }
    }

}
