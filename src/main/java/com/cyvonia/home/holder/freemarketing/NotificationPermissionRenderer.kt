/*
 * Handles the notification card click by asking the permission service for a permission and
 * reacting to its result callbacks. Every outcome raises the suppression flag. A grant also
 * removes the card. A denial with no rationale to show opens the notification settings instead.
 */
package com.cyvonia.home.holder.freemarketing

import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import account.session.ServiceLocator
import app.ui.NotificationSettingsUtil
import app.util6.Logger
import com.cyvonia.baseui.card.data.vo.CardItemVo

/**
 * 免费营销卡：NO_NOTIFICATION
 * 打开通知，供用户开启 POST_NOTIFICATIONS 运行时权限。
 * 用户点击免费营销卡时触发；结果分支：
 * - 允许：置抑制标记并移除卡片。
 * - 拒绝（不再询问）：置抑制标记并打开通知设置。
 * - 拒绝：置抑制标记。
 */
object NotificationPermissionRenderer : FreeCardRenderer() {
    const val TAG = "NotificationFreeCardRenderer"
    override fun handleClick(context: Context, item: CardItemVo, onRemove: (() -> Unit)?) {
        // Needs an Activity context; with any other context the click does nothing.
        val activity = context as? Activity ?: return

        // The result arrives through these callbacks, so onRemove may run some time after the
        // click.
        ServiceLocator.getPermissionService().requestPermission(activity, onGranted = {
            onPermissionGranted(onRemove)
        }, onDenied = {
            onPermissionDenied(activity, context)
        })
    }

    /**
     * POST_NOTIFICATIONS 权限已授予时触发。
     */
    private fun onPermissionGranted(onRemove: (() -> Unit)?) {
        Logger.debug(TAG, "POST_NOTIFICATIONS 权限允许")
        FreeCardRenderer.suppress()
        onRemove?.invoke()
    }

    /**
     * POST_NOTIFICATIONS 权限被拒绝时触发。
     */
    private fun onPermissionDenied(activity: Activity, context: Context) {
        // Android returns false here after the user chose not to be asked again, and also when the
        // permission has never been requested.
        val canAskAgain =
            ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS")
        if (!canAskAgain) {
            Logger.debug(TAG, "POST_NOTIFICATIONS 权限总是拒绝")
            FreeCardRenderer.suppress()
            NotificationSettingsUtil.openNotificationSettings(context)
        } else {
            Logger.debug(TAG, "POST_NOTIFICATIONS 权限拒绝")
            // A plain denial keeps the card in place.
            FreeCardRenderer.suppress()
        }
    }
}
