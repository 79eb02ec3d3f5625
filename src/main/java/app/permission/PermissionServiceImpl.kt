/*
 * Serves as the PermissionHelper implementation, registered through the @Service annotation, by
 * delegating every call to PushManager: both request methods pass the activity and the onGranted
 * and onDenied callbacks through unchanged, and release calls PushManager.init.
 */
package app.permission

import account.session.PermissionHelper
import android.app.Activity
import app.event.FeatureFlags
import com.didi.drouter.annotation.Service
import eventbus.EventBus
import push.PushManager

/**
 * 权限请求服务实现
 */
@Service(function = [PermissionHelper::class])
class PermissionServiceImpl : PermissionHelper {

    override fun init() {
        PushManager.unregister()
    }

    override fun hasPermission(): Boolean {
        return PushManager.isPushSupported()
    }

    override fun requestPermission(
        activity: Activity,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        PushManager.requestNotificationPermission(activity, onGranted, onDenied)
    }

    override fun requestPermissionWithRationale(
        activity: Activity,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        PushManager.requestPermission(activity, onGranted, onDenied)
    }

    override fun release() {
        PushManager.init()
        // When FeatureFlags.isEnabled() is false, PushManager.init runs again each time true
        // arrives on the observed event channel; false values are ignored.
        if (!FeatureFlags.isEnabled()) {
            // 订阅 CTA 结果事件
            EventBus.getDefault()
                .channel("event_cta_result_0617")
                .observe<Boolean> { canInitPush ->
                    if (canInitPush) {
                        PushManager.init()
                    }
                }
        }
    }
}
