/*
 * Adapts two lambdas to PermissionUtils.PermissionCallback: onGranted calls the first with no
 * arguments, and onDenied hands the denied array unchanged to the second.
 */
package com.cyvonia.baseui.util

import permission2.PermissionUtils

/**
 * 权限申请回调（Lambda 适配），供 [PermissionService.requestPermissionsInFragment] 使用。
 */
internal class PermissionResultCallback(
    private val grantedCallback: () -> Unit,
    private val deniedCallback: (Array<String>) -> Unit,
) : PermissionUtils.PermissionCallback {
    override fun onGranted() { grantedCallback() }
    override fun onDenied(deniedList: Array<String>) { deniedCallback(deniedList) }
}
