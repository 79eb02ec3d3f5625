/*
 * Implements CardDao by forwarding each operation to a content provider at one fixed URI, through
 * ContentProviderClient.call with a method name and a Bundle of arguments. The reply always comes
 * back under the "result" key. Each method acquires an unstable client and closes it through use
 * once its call returns. If the context is null or no client can be acquired, the safe-call chain
 * yields null, and the method falls back to false, 0, the given default or null. Cards and lists
 * cross the boundary as JSON strings: toJson writes them and the shared gson instance reads them.
 */
package com.oplus.accesscard.data.impl.wallet

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import com.oplus.accesscard.data.utils.JsonUtils.gson
import com.oplus.accesscard.data.utils.toJson
import accesscard.api.CardDao

internal class RemoteDbManager : CardDao {
    val tag = "RemoteDbManager"
    /**
     * Copied from CardDbManager.context when the object is built. While it is null, every call
     * goes straight to its fallback value.
     */
    var context: Context? = CardDbManager.context

    fun getDbVersion(): Int? {

        // Returns null when no client is available, and 0 when the reply lacks "result". Callers
        // must handle both cases.
        return context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call("queryDBVersion", null, Bundle()) }
                ?.getInt("result", 0)
    }

    override suspend fun setValue(key: String, value: String): Boolean {

        // The key and value go under "spKey" and "spValue". A missing reply or a missing "result"
        // both give false.
        return context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call("setValue", null, Bundle().apply {
            putString("spKey", key)
            putString("spValue", value)
        }) }?.getBoolean("result", false) ?: false
    }

    override suspend fun getValue(key: String, def: String): String {

        // The default goes to the provider as "spDefault", and it is also returned locally if the
        // call produces no bundle.
        return context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call("getValue", null, Bundle().apply {
            putString("spKey", key)
            putString("spDefault", def)
        }) }?.getString(
                "result", def
        ) ?: def
    }

    override suspend fun queryAll(): List<CardInfo>? {

        val bundle = context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call("queryNfcCardList", null, null) }

        val jsonStr = bundle.toJson()
        Log.i(tag, "queryAllCardInfo ctx=$context bundle=$jsonStr")

        val json = bundle?.getString("result")
        Log.i(tag, "queryAllCardInfo json=$json")

        // The TypeToken keeps the element type of List<CardInfo> for gson. A null json string,
        // from a missing bundle or a missing "result", makes fromJson return null.
        return gson.fromJson<List<CardInfo>>(
                json, object : TypeToken<List<CardInfo>>() {}.type
        )
    }

    override suspend fun queryDbVersion(): Int {

        // Counts the cards that queryAll returns. For example, three cards give 3, and a null list
        // gives 0.
        return queryAll()?.size ?: 0
    }

    override suspend fun insertCard(cardInfo: CardInfo): Long? {

        val bundle = context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call("insertNfcCard", null, Bundle().apply {
            putString("info", cardInfo.toJson())
        }) }
        // getLong gives 0 when "result" is absent, and a null bundle also ends as 0. So 0 covers
        // both a failed call and a reply of 0.
        val result = bundle?.getLong("result", 0)
        Log.i(tag, "insert noid=${cardInfo.nonId}")

        return result ?: 0
    }

    override suspend fun deleteCard(cardInfo: CardInfo): Boolean {

        return context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call(
                "deleteNfcCard", null, Bundle().apply {
                    putString("info", cardInfo.toJson())
                }
        ) }?.getBoolean("result", false) ?: false
    }

    override suspend fun clearAndInsert(dbVersion: Int, cardInfoList: List<CardInfo>): Boolean {

        // Sends the version and the whole list in one call, with the list serialised as a JSON
        // array under "cardList".
        return context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call(
                "clearAndInsertCardList", null, Bundle().apply {
                    putInt("dbVersion", dbVersion)
                    putString("cardList", cardInfoList.toJson())
                }
        ) }?.getBoolean("result", false) ?: false
    }

    override suspend fun queryById(cardId: Long): CardInfo? {

        val bundle = context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call(
                "queryNfcCardById", null, Bundle().apply {
                    putLong("cardId", cardId)
                }
        ) }

        // A null string here, from no client or no "result", makes gson return null instead of a
        // CardInfo.
        val cardJson = bundle?.getString("result")
        return gson.fromJson(cardJson, CardInfo::class.java)
    }

    override suspend fun queryByUid(uid: String): CardInfo? {
        val bundle = context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call(
                "queryNfcCardByUid", null, Bundle().apply {
                    putString("cardUid", uid)
                }
        ) }

        val cardJson = bundle?.getString("result")
        return gson.fromJson(cardJson, CardInfo::class.java)
    }

    override suspend fun updateCard(cardInfo: CardInfo): Boolean {

        val bundle = context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call("updateNfcCard", null, Bundle().apply {
            putString("info", cardInfo.toJson())
        }) }

        val result = bundle?.getBoolean("result", false)
        Log.i(tag, "update noid=${cardInfo.nonId}")

        return result ?: false
    }

    fun createContentUri(): Uri {
        Log.w(tag, "createContentUri,process id:${android.os.Process.myPid()}")
        val builder = StringBuilder()
        builder.append("content://")
        builder.append("com.oplus.accesscard.provider.AccessCardProvider")
        builder.append("/")
        builder.append("open")
        Log.w(tag, "createContentUri,process uri=$builder")
        return Uri.parse(builder.toString())
    }

    override suspend fun deleteById(cardId: Long): Boolean {

        // Sends the id under "cardId". The method returns false when no bundle or no "result"
        // comes back.
        val bundle = context?.contentResolver?.acquireUnstableContentProviderClient(
                createContentUri()
        )?.use { it.call("updateCurSwipeCard", null, Bundle().apply {
            putLong("cardId", cardId)
        }) }

        val result = bundle?.getBoolean("result", false)

        return result ?: false
    }
}
