/*
 * Receives scan session outcomes; implementers must supply resultSuccess and onDismiss, while the
 * other callbacks default to no-ops.
 */
package com.cyvonia.api.barcode

import java.io.Serializable

interface ScanResultListener {
    fun resultSuccess(result: Serializable, isAuto: Boolean, aiResult: IMlkitService.AIRecognitionResult? = null)
    fun onError() {}
    fun onCancel() {}
    fun onConfirmShown() {}
    fun onRescan() {}
    fun onDismiss()
}
