/*
 * Uses the provider's creation as a hook to set up the card database when the app process starts.
 * The provider serves no data, so its query, type, insert, delete and update methods return null
 * or zero.
 */
package com.cyvonia.nfccard.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.cyvonia.nfccard.service.NfcCardInitService

class NFCInitProvider : ContentProvider() {
    val TAG = "NFCInitProvider"
    override fun onCreate(): Boolean {
        Log.i(TAG, "onCreate")
        // This call runs on the main thread during process start, before this provider could
        // receive any request, and onCreate then reports success regardless.
        NfcCardInitService.initCardDatabase(context)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null;
    }

    override fun getType(uri: Uri): String? {
        return null;
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null;
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0;
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0;
    }

}
