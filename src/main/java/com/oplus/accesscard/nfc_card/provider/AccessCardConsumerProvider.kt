/*
 * Lets other apps report NFC RF field on and off events through ContentProvider.call rather than
 * through data access, since the query, insert, update, delete and getType methods only log and
 * return null or zero. call first checks that the caller holds a permission. It then sends the two
 * known method names to AccessCardConsumerHelper with isFromReceiver false, so the helper's check
 * that drops receiver events never applies here. Every outcome comes back as a Bundle carrying a
 * "success" flag.
 */
package com.oplus.accesscard.nfc_card.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.oplus.accesscard.data.utils.toJson
import com.oplus.accesscard.nfc_card.receiver.AccessCardConsumerHelper
import app.util6.Logger as AppLogger

class AccessCardConsumerProvider : ContentProvider() {
    private val TAG: String = "AccessCardConsumerProvider"
    /**
     * Callers must pass these strings exactly as the method argument of call; any other name falls
     * to the else branch.
     */
    private val fieldOnMethod = "rfFieldOnDetected"
    private val fieldOffMethod = "rfFieldOffDetected"

    override fun onCreate(): Boolean {
        Log.i(TAG, "onCreate")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        Log.i(TAG, "query")
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        Log.i(TAG, "insert")
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        Log.i(TAG, "delete")
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        Log.i(TAG, "update")
        return 0
    }

    override fun getType(uri: Uri): String? {
        Log.i(TAG, "getType")
        return null
    }

    /**
     * invoke call method :
     * "rfFieldOnDetected", "rfFieldOffDetected"
     * in this onDetected call method
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        Log.d(TAG, "call method=$method arg=$arg extras=${extras.toJson()}")
        val bundle = Bundle()
        // A null context makes the left side null, which never equals PERMISSION_GRANTED, so the
        // call is refused as well as when the caller lacks the permission. Refusal returns success
        // false plus a "msg" entry, and neither helper method runs.
        if (this.context?.checkCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE") != PackageManager.PERMISSION_GRANTED) {
            bundle.putBoolean("success", false)
            bundle.putString("msg", "no permission")
            return bundle
        }

        // An unknown method name still returns a non-null bundle with success false, so callers
        // can always read the flag.
        return when (method) {
            fieldOnMethod -> {
                AccessCardConsumerHelper.handleOnDetected(context, false)
                bundle.putBoolean("success", true)
                bundle
            }
            fieldOffMethod -> {
                AccessCardConsumerHelper.handleOffDetected(context, false)
                bundle.putBoolean("success", true)
                bundle
            }
            else -> {
                AppLogger.log(TAG, "else")
                bundle.putBoolean("success", false)
                bundle
            }
        }
    }
}
