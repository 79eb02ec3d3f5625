/*
 * Open base for custom cards that forwards the shared fields to BaseCardVo and adds content,
 * content type, safe level and a mutable inflateContent flag.
 */
package com.cyvonia.basewallet.data

import com.cyvonia.api.basecard.data.BaseCardVo

open class BaseCustomCardVo(
    type: String, id: String, name: String, bgResId: Int, iconResId: Int, status: String, val content: String, val contentType: String, val safeLevel: String,
    var inflateContent: Boolean
) : BaseCardVo(type, id, name, bgResId, iconResId, status)
