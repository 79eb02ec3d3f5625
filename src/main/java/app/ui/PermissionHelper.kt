package app.ui

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * Default arguments make the checkPms callback and the gotoSetting title, content and callback
 * optional. Callers may pass none of them.
 */
interface PermissionHelper {

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean

    /**
     * param act           页面
     * param pmsNames      权限称呼
     * param callback        回调
     */
    fun checkPms(
        act: Activity, pmsNames: Array<String>, callback: ((Int) -> Unit)? = null
    ) : Boolean

    /**
     * param context       页面
     * param callback        回调
     * param content               提示的文案
     * param title                 提示的标题
     */
    fun gotoSetting(
        context: Context, title: String? = null, content: String? = null, callback: ((Boolean) -> Unit)? = null
    )

    /**
     * 请求权限，带有回调接口
     *
     * param activity  当前 Activity
     * param permissions  请求的权限数组
     * param onGranted  权限被授予时的回调
     * param onDenied   权限被拒绝时的回调
     */
    fun requestPermissionsWithCallback(
        activity: Activity, permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit
    )

    /**
     * param context       页面
     * param permissions   请求的权限数组
     * param callback      回调
     */
    fun requestPermissions(
        context: Activity, permissions: Array<String>, callback : (() -> Unit)
    )

    /**
     * 使用 FragmentActivity 请求权限。
     *
     * param activity   当前 Activity
     * param permissions  请求的权限数组
     * param onGranted  权限被授予时的回调
     * param onDenied   权限被拒绝时的回调
     */
    fun requestPermissionsInFragment(
        activity: FragmentActivity, permissions: Array<String>, onGranted: () -> Unit, onDenied: (Array<String>) -> Unit
    ): Boolean

    /**
     * These are result codes for permission checks. Granted is 0, denied is 1 and temporarily
     * denied is 2. The values must stay distinct and stable for callers that compare against them.
     */
    companion object {
        /**
         * 表示权限被拒绝
         */
        const val RESULT_DENIED = 1

        /**
         * 表示权限被授予
         */
        const val RESULT_GRANTED = 0

        /**
         * 表示权限被临时拒绝
         */
        const val RESULT_RATIONALE = 2
    }
}
