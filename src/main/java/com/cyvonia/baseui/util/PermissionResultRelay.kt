/*
 * Holds the grant and denial lambdas and relays each PermissionUtils callback to the matching one,
 * passing the denied array through unchanged, just as PermissionResultCallback does.
 */
package com.cyvonia.baseui.util

import permission2.PermissionUtils

/**
 * 用于 permission2 的权限成功和失败回调，在 [PermissionService.requestPermissionsWithCallback] 中使用。
 */
internal class PermissionResultRelay(
    private val grantedCallback: () -> Unit,
    private val deniedCallback: (Array<String>) -> Unit,
) : PermissionUtils.PermissionCallback {
    override fun onGranted() { grantedCallback() }
    override fun onDenied(deniedList: Array<String>) { deniedCallback(deniedList) }
}
