/*
 * Keeps device identifiers in preferences and delivers the DUID to callers through IdsCallback.
 * getIdsCached answers at once from the stored DUID. Otherwise it calls requestIds, which loads
 * the id from SdkConfig on a worker thread when called on the main looper, or inline otherwise.
 * loadIds saves a non-empty result and then hands the stored value to the listener. The GAID is
 * read from preferences and, when absent, fetched in the background from the advertising id client
 * and stored.
 */
package app.util6

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import app.storage.SharedPrefsHelper
import app.util6.AppContextProvider as AppContextHolder
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.cyvonia.basic.thread.ThreadExecutor

/**
 * 标准设备ID(StdID)工具类
 * 负责获取和管理设备唯一标识符，包括DUID、OUID和GAID
 */
object StdidUtils {
    private const val TAG = "StdidUtils"
    private const val OUID_KEY = "KEY_OUID"
    private const val DUID_KEY = "KEY_DUID"
    private const val GAID_KEY = "KEY_GAID"
    
    // 最近一次请求的开始时间
    private var lastRequestTime: Long = 0

    interface IdsCallback {
        fun onIdsReady(ouid: String?)
    }


    // ==================== 公共API方法 ====================
    
    /**
     * 获取DUID（设备唯一标识符）
     */
    fun getDuid(): String? {
        return SharedPrefsHelper.getStringWithDefault(AppContextHolder.getAppContext(), DUID_KEY,"")
    }
    
    /**
     * 获取GAID（Google Advertising ID）
     */
    fun getGaid(): String? {
        var gaid = SharedPrefsHelper.getStringWithDefault(AppContextHolder.getAppContext(), GAID_KEY,"")
        // The GAID is returned as read at call time. When it is empty, the lookup runs on a
        // background executor, and only the preference it saves reaches later calls.
        if(TextUtils.isEmpty(gaid)){
            ThreadExecutor.backgroundExecutor().execute {
                try {
                    // getAdvertisingIdInfo makes a blocking Play services call that must not run
                    // on the main thread. Any failure here is only logged.
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getAppContext()).id
                    SharedPrefsHelper.putString(AppContextHolder.getAppContext(), GAID_KEY,
                        if (TextUtils.isEmpty(gaid)) "" else gaid)
                } catch (e: Exception) {
                    Logger.warn(TAG, "get google play ad id exception: " + e.message)
                }
            }
        }
        Logger.info(TAG, "gaid: $gaid")
        return gaid
    }

    // ==================== 核心业务方法 ====================
    
    /**
     * 获取设备标识符（主要入口方法）
     */
    fun getIdsCached(listener: IdsCallback?) {
        val ouid: String? = getDuid()
        // The stored DUID decides the path. An empty one starts requestIds, which then owns the
        // listener call. Otherwise the cached value is reported with source "0" and delivered at
        // once.
        if(TextUtils.isEmpty(ouid)){
            requestIds(listener)
            return
        }

        reportStatus(true, "0", "")
        listener?.onIdsReady(ouid)
    }
    
    /**
     * 请求设备标识符
     */
    @Synchronized
    fun requestIds(listener: IdsCallback?) {
        lastRequestTime = System.currentTimeMillis()
        try {
            // When SdkConfig reports it is unavailable, nothing is loaded or reported and the
            // listener is not called.
            if(SdkConfig.isAvailable()){
              if (Looper.myLooper() == Looper.getMainLooper()) {
                  ThreadExecutor.workerExecutor().execute { loadIds(listener) }
              } else {
                  loadIds(listener)
              }
            }
        } catch (e: RuntimeException) {
            // On a RuntimeException, SdkConfig is initialised through initTracker and the listener
            // gets an empty id.
            reportStatus(false, "1", "init failed")
            initTracker(AppContextHolder.getAppContext())
            listener?.onIdsReady("")
        } catch (e: java.lang.Exception) {
            reportStatus(false, "1", e.message)
            listener?.onIdsReady("")
        }
    }
    
    /**
     * 从 SdkConfig 加载 DUID 并回调
     */
    private fun loadIds(listener: IdsCallback?) {
        val ouid = SdkConfig.getIdResult(AppContextHolder.getAppContext(), SdkConfigKeys.DUID).getId()
        // Only a non-empty id overwrites the preference. The value delivered is read back from
        // preferences, so an empty result still passes on any DUID stored earlier.
        if(!TextUtils.isEmpty(ouid)){
            SharedPrefsHelper.putString(AppContextHolder.getAppContext(), DUID_KEY, ouid)
        }
        
        val duid = getDuid()
        Log.d(TAG, "ouid= , duid = $duid")
        if (TextUtils.isEmpty(duid)) {
            reportStatus(false, "1", "empty")
        } else {
            reportStatus(true, "1", "")
        }
        listener?.onIdsReady(duid)
    }

    // ==================== 工具方法 ====================

    fun getOuid(): String? {
        return SharedPrefsHelper.getStringWithDefault(AppContextHolder.getAppContext(), OUID_KEY,"")
    }

    /**
     * 初始化设备标识符
     */
    fun initTracker(app: Context?) {
        SdkConfig.init(app)
    }

    private fun reportStatus(status: Boolean, from: String, errorMsg: String?) {
        // Collects the outcome: status true or false, source "0" for a cached answer and "1" for a
        // request, and the error message.
        val params: MutableMap<String?, String?> = HashMap<String?, String?>()
        params["status"] = status.toString()
        params["from"] = from
        params["msg"] = errorMsg

        if (lastRequestTime > 0) {
            // Gives the milliseconds since the latest requestIds. A cached answer given before any
            // request has no time entry.
            params["time"] = (System.currentTimeMillis() - lastRequestTime).toString()
        }
    }


}
