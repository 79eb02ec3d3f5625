package com.oplus.accesscard.data

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.utils.JsonUtils.gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The standalone access-card app (another app: com.oplus.accesscard) as the wallet's RemoteDbManager
 * reaches it: its card provider's calls over its own card list and operations version. Its answers
 * carry no class loader: RemoteDbManager logs each answer through Gson, which can't walk the test
 * JVM's sandbox class loader (JDK classes with clashing field names).
 */
class AccessCardApp : ContentProvider() {
    var version = 0
    val cards = mutableListOf<CardInfo>()
    val writes = mutableListOf<String>()

    override fun onCreate() = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle = Bundle().apply {
        setClassLoader(null)
        when (method) {
            "queryNfcCardList" -> putString("result", gson.toJson(cards))
            "queryDBVersion" -> putInt("result", version)
            "setValue" -> putBoolean("result", true)
            "insertNfcCard" -> {
                cards += gson.fromJson(extras!!.getString("info"), CardInfo::class.java)
                version++
                putLong("result", cards.size.toLong())
            }
            "clearAndInsertCardList" -> {
                cards.clear()
                cards += gson.fromJson<List<CardInfo>>(extras!!.getString("cardList"), object : TypeToken<List<CardInfo>>() {}.type)
                version = extras.getInt("dbVersion")
                putBoolean("result", true)
            }
        }
        if (method != "queryNfcCardList" && method != "queryDBVersion" && method != "setValue") writes += method
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Installs the app on the phone holding [cards] at operations [version]. */
        fun install(version: Int, vararg cards: CardInfo): AccessCardApp {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.oplus.accesscard" })
            val info = ProviderInfo().apply { authority = "com.oplus.accesscard.provider.AccessCardProvider" }
            return Robolectric.buildContentProvider(AccessCardApp::class.java).create(info).get().also {
                it.version = version
                it.cards += cards
            }
        }
    }
}
