/*
 * Keeps a counter in shared preferences that incrementVersion bumps by one. A stored 0 counts as
 * unset. Inside the com.oplus.accesscard process, getVersion seeds the counter to 2 when
 * CardDbManager.queryDbVersion() returns more than 0.
 */
package com.oplus.accesscard.data.utils

import android.content.Context
import com.oplus.accesscard.data.impl.CardDbManager
import app.util6.Logger as AppLogger
import com.oplus.accesscard.utils.SpUtils
import kotlinx.coroutines.runBlocking

object DBOperationsVersionMgr {
    const val TAG = "DBOperationsVersionMgr"
    const val VERSION_KEY = "db_operations_version1117"

    fun incrementVersion(ctx: Context?) {
        // Goes through getVersion, so an unset counter may be seeded first: a stored 0 with a
        // positive query result becomes 2 and then 3, while otherwise 0 becomes 1.
        val newVersion = getVersion(ctx) + 1
        SpUtils.putInt(ctx, VERSION_KEY, newVersion)
        AppLogger.debug(
            TAG, "autoIncrementWhenDataChange " + ctx?.packageName
                    + " dbVersion=" + newVersion
        )
    }

    fun getVersion(ctx: Context?): Int {
        // 1. version = 0,mean version undefined, handle it.
        // 2. version > 0, return it.
        val version = SpUtils.getInt(ctx, VERSION_KEY, 0)
        val dBOperationsVersion = handleVersionIs0(ctx, version)
        AppLogger.debug(
            TAG, "getDBOperationsVersion " + ctx?.packageName
                    + " dBOperationsVersion=" + dBOperationsVersion
        )
        return dBOperationsVersion
    }

    fun handleVersionIs0(ctx: Context?, version:Int): Int {
        AppLogger.debug(TAG, "handleVersionIs0 version=$version")
        var defaultVersion = version
        if (version == 0 && "com.oplus.accesscard" == ctx?.packageName) {
            // runBlocking blocks the calling thread until the query finishes, and the seeded value
            // is persisted only when the result is above 0.
            runBlocking {
                val cardNum = CardDbManager.queryDbVersion()
                AppLogger.debug(TAG, "defaultVersion cardNum $cardNum")
                if (cardNum > 0) {
                    defaultVersion = 2
                    setVersion(ctx, defaultVersion)
                }
            }
        }
        AppLogger.debug(TAG, "handleVersionIs0 $defaultVersion")
        return defaultVersion
    }

    fun setVersion(ctx: Context?, version: Int) {
        SpUtils.putInt(ctx, VERSION_KEY, version)
        AppLogger.debug(TAG, "set " + ctx?.packageName + " version=" + version)
    }
}
