/*
 * Thin wrappers over HceSetMethodHelper that take a non-null Context and log a failure before
 * returning the same Boolean: at debug level for setForceSak and at error level for
 * setHceTypeAConfig.
 */
package com.oplus.card_capability.hce

import android.content.Context
import app.util6.Logger as AppLogger

object VendorNfcAdapterHelper {
    private const val TAG = "VendorNfcAdapterHelper"

    fun setForceSak(context: Context, enabled: Boolean, sak: Int): Boolean {
        val result = HceSetMethodHelper.setForceSak(context, enabled, sak)
        if (!result) {
            AppLogger.debug(TAG, "setCardInfosetForceSAK fail")
        }
        return result
    }

    fun setHceTypeAConfig(
        context: Context,
        enabled: Boolean,
        atqa: ByteArray,
        sak: ByteArray,
        uid: ByteArray
    ): Boolean {
        // Success also updates HceSetMethodHelper.lastNfcId.
        val result = HceSetMethodHelper.setHceTypeAConfig(context, enabled, atqa, sak, uid)
        if (!result) {
            AppLogger.error(TAG, "setCardInfosetHceTypeAConfig fail")
        }
        return result
    }
}
