/*
 * Builds an area's update URL by appending the check-update path to that area's host.
 */
package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.util.checkUpdateUrl

fun AreaCode.areaUrl() = host() + checkUpdateUrl()
