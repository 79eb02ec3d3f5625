/*
 * Decides whether a statistics event may be reported. shouldReport returns true for every event
 * when the hashed device id matches one of the comma-separated ids stored under userDevId.
 * Otherwise it returns true only for ids in needEventIdList, which loadNeedEventIds fills from
 * preferences plus a fixed set. getDevId derives the hashed id from ANDROID_ID and caches it, and
 * refreshDevIdIfExpired clears the stored match after a day.
 */
package stats

import android.content.Context
import android.provider.Settings
import android.util.Log
import app.storage.SharedPrefsHelper
import app.util2.AppUtils
import app.util2.DigestUtils
import statcore.StatManager

/**
 * 统计相关的过滤功能：判断事件是否需要上报、设备 ID 缓存以及需上报事件列表加载。
 */
object StatEventFilter {

    const val KEY_NEED_EVENT_IDS = "needEventIds"
    const val EVENT_6100 = "6100"
    const val EVENT_6085 = "6085"
    const val EVENT_6086 = "6086"
    const val EVENT_6302 = "6302"
    const val EVENT_6301 = "6301"
    const val KEY_USER_DEV_ID = "userDevId"

    const val EVENT_6082 = "6082"
    const val EVENT_6096 = "6096"

    var androidId: String? = null
    val needEventIdList: MutableList<String> = mutableListOf()
    /**
     * "0" means no match has been found yet, and shouldReport re-reads the stored list for as long
     * as it holds that value.
     */
    var cachedUserDevId = "0"

    var saveTime: Long = 0L
    const val KEY_SAVE_DEV_ID_TIME = "saveDevIdTime"
    const val ONE_DAY_MILLIS = 24L * 60 * 60 * 1000

    private var devIdCache: String = "0"

    fun refreshDevIdIfExpired() {
        // 内存没缓存，到SP拿
        if (saveTime == 0L) {
            // A missing saved time defaults to now, so an absent key counts as freshly saved.
            saveTime = SharedPrefsHelper.getValue(KEY_SAVE_DEV_ID_TIME, System.currentTimeMillis())
        }

        val now = System.currentTimeMillis()
        // Example: a time saved 25 hours ago gives 90,000,000 ms, which is over the 86,400,000 ms
        // limit, so the matched id is cleared in memory and in preferences.
        if (now - saveTime > ONE_DAY_MILLIS) {
            cachedUserDevId = "0"
            SharedPrefsHelper.setValue(KEY_USER_DEV_ID, "0")
            SharedPrefsHelper.setValue(KEY_SAVE_DEV_ID_TIME,0)
        }
    }


    fun readAndroidId(context: Context): String? = try {
        if (androidId.isNullOrBlank()) {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        androidId
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    fun getDevIdCache(): String = devIdCache

    fun getDevId(): String {
        if (devIdCache.isEmpty() || devIdCache == "0") {
            val context = AppUtils.getAppContext()
            // A null ANDROID_ID becomes "-1" and is kept unhashed. Any other value is replaced by
            // its MD5 hex string, which is reused until setDevIdCache changes it.
            devIdCache = readAndroidId(context) ?: "-1"
            if (devIdCache != "-1") {
                devIdCache = DigestUtils.md5HexOfString(devIdCache)
            }
        }
        return devIdCache
    }

    fun setDevIdCache(devId: String) {
        devIdCache = devId
    }

    fun shouldReport(eventId: String): Boolean {
        try {
            if ("0" == cachedUserDevId) {
                val allDevId = SharedPrefsHelper.getValue(KEY_USER_DEV_ID, "0")
                allDevId.split(",").forEach { devId ->
                    if (devId.isNotEmpty() && devId == getDevId()) {
                        cachedUserDevId = devId
                        Log.d("StatisticNeedHelper", "命中-----" + devId)
                        val params: MutableMap<String, String> = HashMap()
                        params[KEY_USER_DEV_ID] = cachedUserDevId
                        // Each stored id that matches is reported as event EVENT_6082, carrying
                        // the matched id.
                        StatManager.onTraceEvent(StatManager.storageTag(), EVENT_6082, params, true)
                    }
                }
            }
            // A matching device reports every event id and skips the needEventIdList check.
            if (cachedUserDevId == getDevId()) {
                refreshDevIdIfExpired()
                return true
            }
        } catch (e: Exception) {
            Log.e("StatisticNeedHelper", "解析出错---")
        }

        return needEventIdList.contains(eventId)
    }

    fun loadNeedEventIds() {
        val allEventId = SharedPrefsHelper.getValue(KEY_NEED_EVENT_IDS, "")
        // split always returns at least one element, so the list is cleared on every call before
        // the fixed ids are appended.
        val allIds = allEventId.split(",")
        if (allIds.isNotEmpty()) {
            needEventIdList.clear()
            needEventIdList.addAll(allIds)
        }
        needEventIdList.add(EVENT_6100)
        needEventIdList.add(EVENT_6085)
        needEventIdList.add(EVENT_6086)
        needEventIdList.add(EVENT_6302)
        needEventIdList.add(EVENT_6301)
        needEventIdList.add(EVENT_6096)
        needEventIdList.add("t8301")
        needEventIdList.add("6401")
        needEventIdList.add("6402")
        needEventIdList.add("6403")
        needEventIdList.add("6404")
        needEventIdList.add("6405")
    }
}
