/*
 * Collects trace log entries into chains and batch-uploads finished chains through Retrofit,
 * keeping a copy of the pending chains in TraceStorage. Open chains live in currentChainMap, keyed
 * by traceId. getOrCreateChain registers a chain, addTraceLog appends entries to it, and
 * uploadChain hands it off. The hand-off runs on the thread pool and only where canUpload holds:
 * it merges cached chains, appends and trims the list, then either uploads or persists the chain.
 * The upload time, the first failure time and the failure count are kept in fields and mirrored in
 * storage, so the upload throttling carries over between runs.
 */
package com.platform.usercenter.account.ams.trace

import android.content.Context
import com.platform.account.net.netrequest.uc.CoreResponse
import com.platform.usercenter.common.net.NetworkManager
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcThreadPoolUtils
import com.platform.usercenter.common.util.DigestUtil
import com.platform.usercenter.common.util.ProcessUtil
import kotlin.random.Random
import retrofit2.Call
import storage.TraceStorage
import upload.LogUploadApi

internal object AcChainManager {
    private const val TAG = "AcChainManager"

    /** 积累超过多少条日志再上传 */
    private const val UPLOAD_THRESHOLD_SIZE = 10

    /** 缓存的最大链条数量 */
    private const val MAX_CHAIN_LIST_SIZE = 30

    /** 每次上传最短的间隔时间, ms */
    private const val UPLOAD_INTERVAL_MILLIS = 12 * 60 * 60 * 1000L

    /** 出错最大次数 */
    private const val MAX_FAIL_COUNT_ONE_DAY = 5

    /**
     * These config keys let the upload time and the failure window persist through TraceStorage
     * across process restarts.
     */
    private const val SP_KEY = "SP_KEY_UPLOAD_TIME"
    private const val SP_FAIL_KEY = "SP_KEY_UPLOAD_FAIL_TIME"
    private const val SP_FAIL_COUNT_KEY = "SP_KEY_UPLOAD_FAIL_COUNT"

    /**
     * Finished chains waiting for upload, oldest first after loading. They are mirrored in storage
     * and emptied only by a successful upload.
     */
    private val chainList: ArrayList<Chain> by lazy { ArrayList() }

    /**
     * Chains still receiving entries. An entry leaves only through uploadChain or removeChain.
     */
    private val currentChainMap: HashMap<String, Chain> by lazy { HashMap() }

    /**
     * While this is null, every storage?. call in this object does nothing, so chains and upload
     * state stay in memory only.
     */
    private var storage: TraceStorage? = null

    fun setTraceStorage(traceStorage: TraceStorage) {
        storage = traceStorage
    }

    /** 上次上传时间 */
    private var lastUploadTime: Long = -1L

    /** 上次出错时间 */
    private var lastFailTime: Long = -1L

    /** 今日失败次数 */
    private var failCount: Long = 0L


    /**
     * 添加链信息
     */
    @JvmStatic
    fun addTraceLog(
        traceId: String?,
        context: Context,
        map: MutableMap<String, Any>,
        startMillis: Long,
        endMillis: Long,
        methodId: String,
        eventId: String?,
        requestBody: String?,
        responseBody: String?,
        result: Boolean? = null
    ) {
        // The entry is dropped with no error when traceId is null or no open chain exists for it.
        // The caller's map is modified in place by Chain.add.
        getChain(traceId)?.add(
            context, map, startMillis, endMillis,
            methodId, eventId, requestBody, responseBody, result
        )
    }

    /**
     * Loading must happen before the add. loadCachedChains reads storage only while the list is
     * empty, so adding first would leave the persisted chains unloaded.
     */
    private fun addChainAndUpload(chain: Chain, forceUpload: Boolean, context: Context, networkManager: NetworkManager) {
        // 先读缓存
        loadCachedChains()
        AcLogUtil.s(TAG, "add chain $chain")
        getChainList().add(chain)
        // Trimming after the add keeps at most 30 chains. With 31, the oldest one at index 0 is
        // dropped from memory and from storage.
        trimChainList()
        AcLogUtil.i(TAG, "add chain, size: ${getChainList().size}, forceUpload: $forceUpload")
        if (shouldUpload(context, forceUpload)) {
            // On success uploadChains clears storage and the new chain went out in the batch, so
            // it is saved only when the upload fails.
            uploadChains(networkManager, context) {
                storage?.saveTraceChain(chain)
            }
        } else {
            // When no upload happens, the chain is persisted so it survives a restart until the
            // next upload.
            storage?.saveTraceChain(chain)
        }
    }

    /**
     * 检测是否需要上传
     */
    @JvmStatic
    fun checkAndUpload(context: Context, networkManager: NetworkManager) {
        // The process check runs on the caller's thread, so no task is queued where uploads are
        // not allowed.
        if (!canUpload()) {
            return
        }
        AcThreadPoolUtils.instance.execute {
            doCheckUpload(context, networkManager)
        }
    }

    private fun doCheckUpload(context: Context, networkManager: NetworkManager) {
        // Loading lets a fresh process, whose list is still empty, reach the size threshold with
        // the chains persisted earlier.
        loadCachedChains()
        // 不强制上传，只判断缓存日志和上传时间是否满足条件
        if (shouldUpload(context, false)) {
            AcLogUtil.i(TAG, "checkUpload -> upload")
            // No new chain is involved here, so nothing needs saving on failure; the persisted
            // chains stay in storage.
            uploadChains(networkManager, context) {}
        }
    }

    @JvmStatic
    fun uploadChain(context: Context, networkManager: NetworkManager, traceId: String, forceUpload: Boolean) {
        // Removing the chain before upload stops it from getting more entries. A repeated call
        // with the same traceId finds nothing and does nothing.
        val chain = getChainMap().remove(traceId)
        if (chain != null) {
            uploadIfNeeded(context, networkManager, chain, forceUpload)
        }
    }

    @JvmStatic
    fun getOrCreateChain(traceId: String, businessId: String, logParentId: String = "0"): Chain {
        // An existing chain is reused as is, so businessId and logParentId are ignored for a
        // traceId that is already open.
        val chain = getChainMap()[traceId] ?: Chain(traceId, businessId, logParentId)
        getChainMap()[traceId] = chain
        return chain
    }

    @JvmStatic
    fun getChain(traceId: String?): Chain? {
        return traceId?.let { getChainMap()[it] }
    }

    @JvmStatic
    fun removeChain(traceId: String) {
        // Discards the open chain without uploading or persisting it.
        getChainMap().remove(traceId)
    }

    private fun uploadIfNeeded(context: Context, networkManager: NetworkManager, chain: Chain, forceUpload: Boolean) {
        if (!canUpload()) {
            return
        }
        // uploadChains makes a synchronous network call, so the work is moved off the caller's
        // thread.
        AcThreadPoolUtils.instance.execute {
            addChainAndUpload(chain, forceUpload, context, networkManager)
        }
    }

    /**
     * 判断是否需要上传
     */
    internal fun shouldUpload(context: Context, forceUpload: Boolean): Boolean {
        // 每次上传时，判断失败记录，超过最大次数则不上传，且失败记录则不清空
        val currentTime = System.currentTimeMillis()
        // -1 means the failure state has not been read yet. failCount is only read when storage is
        // present.
        if (lastFailTime == -1L) {
            lastFailTime = storage?.getTraceConfig(SP_FAIL_KEY, -1L) ?: -1L
            storage?.let { failCount = it.getTraceConfig(SP_FAIL_COUNT_KEY, 0L) }
        }
        // 距上次失败超过一天则清空失败记录
        if (lastFailTime > 0 && currentTime - lastFailTime >= 24 * 60 * 60 * 1000L) {
            storage?.removeTraceConfig(SP_FAIL_KEY)
            storage?.removeTraceConfig(SP_FAIL_COUNT_KEY)
            lastFailTime = -1L
            failCount = 0L
        }
        // The check is strictly greater, so uploads stop after the sixth failure in the window.
        // Forced uploads are blocked too.
        if (failCount > MAX_FAIL_COUNT_ONE_DAY) {
            AcLogUtil.e(TAG, "failed counts bigger than MAX_FAIL_COUNT_ONE_DAY")
            return false
        } else {
            if (forceUpload) {
                return true
            }
            // More than 10 means 11 or more pending chains trigger an upload.
            if (getChainList().size > UPLOAD_THRESHOLD_SIZE) {
                return true
            }
            // With no stored time, the current time is recorded. An upload based only on elapsed
            // time is then possible 12 hours (43,200,000 ms) after that.
            if (lastUploadTime == -1L) {
                lastUploadTime = storage?.getTraceConfig(SP_KEY, -1L) ?: -1L
                if (lastUploadTime == -1L) {
                    lastUploadTime = System.currentTimeMillis()
                    storage?.saveTraceConfig(SP_KEY, lastUploadTime)
                }
            }
            return currentTime - lastUploadTime > UPLOAD_INTERVAL_MILLIS
        }
    }

    /**
     * 判断当前进程是否可以上传
     */
    internal fun canUpload() = "" == ProcessUtil.getProcessSuffix()

    private fun getChainList(): MutableList<Chain> {
        return chainList
    }

    private fun getChainMap(): MutableMap<String, Chain> {
        return currentChainMap
    }

    /**
     * 读缓存数据
     */
    internal fun loadCachedChains() {
        // Cached chains are loaded only into an empty list, so they are never added twice. They
        // are sorted by creation timestamp so that trimming removes the oldest. A null storage or
        // null result loads nothing.
        if (getChainList().isEmpty() && (storage?.getTraceChainAll())?.also {
                if (it.size > 1) {
                    // 根据时间戳排序
                    it.sortWith(ChainTimestampComparator())
                }
            }?.let { getChainList().addAll(it);true } == true
        ) {
            AcLogUtil.i(TAG, "read all cache in sp, size ${getChainList().size}")
        }
    }

    /**
     * 缓存超过上限，清除部分
     */
    fun trimChainList() {
        // For example, a size of 33 removes the first 3 chains.
        if (getChainList().size > MAX_CHAIN_LIST_SIZE) {
            AcLogUtil.i(TAG, "trimSize from ${getChainList().size}")
            (1..(getChainList().size - MAX_CHAIN_LIST_SIZE)).forEach { _ ->
                val removed = getChainList().removeAt(0)
                storage?.removeTraceChain(removed.traceId)
            }
        }
    }

    fun uploadChains(
        networkManager: NetworkManager,
        context: Context, onFail: Function0<Unit>
    ) {
        // Returns without counting a failure or calling onFail.
        if (getChainList().isEmpty()) {
            AcLogUtil.e(TAG, "uploadChains failed, chainStrList is empty")
            return
        }
        // 时间
        val uploadCurrentTime = System.currentTimeMillis()
        //自定义的随机数
        val randomNonce = Random(uploadCurrentTime).nextInt()
        //签名
        val secure = DigestUtil.digest("${context.packageName}${uploadCurrentTime}")
        //包名
        val nonce = context.packageName
        val logUploadApi: LogUploadApi = try {
            // A null Retrofit or an exception here returns without updating the failure counters
            // or calling onFail.
            val retrofit = networkManager.getRetrofit(null) ?: return
            retrofit.create(LogUploadApi::class.java)
        } catch (e: Exception) {
            AcLogUtil.i(TAG, "create logUpLoadApi error")
            return
        }
        // Each chain is serialized through Chain.toString, which produces Gson JSON.
        val traceObjList: ArrayList<String> = arrayListOf()
        getChainList().forEach {
            traceObjList.add(it.toString())
        }

        val call: Call<CoreResponse<Any>> =
            if (networkManager.isOpen()) {
                logUploadApi.uploadLogOpen(
                    uploadCurrentTime,
                    randomNonce,
                    nonce,
                    secure,
                    traceObjList
                )
            } else {
                logUploadApi.uploadLog(
                    uploadCurrentTime,
                    randomNonce,
                    nonce,
                    secure,
                    traceObjList
                )
            }

        AcLogUtil.i(TAG, "uploadChains at $uploadCurrentTime")
        // The call blocks the current pool thread until the response arrives.
        val result = networkManager.retrofitCallSync(call, null)
        if (result.isSuccess()) {
            // 上传成功，清除缓存
            AcLogUtil.i(TAG, "uploadChains success")
            lastUploadTime = System.currentTimeMillis()
            storage?.saveTraceConfig(SP_KEY, lastUploadTime)
            // Success drops every pending chain in memory and in storage, not only the ones just
            // added.
            getChainList().clear()
            storage?.clearTraceChain()
        } else {
            // Each failure increments the count and persists it. The failure time is stored only
            // for the first failure, so the 24-hour window stays anchored there.
            failCount++
            storage?.saveTraceConfig(SP_FAIL_COUNT_KEY, failCount)
            if (lastFailTime == -1L) {
                lastFailTime = System.currentTimeMillis()
                storage?.saveTraceConfig(SP_FAIL_KEY, lastFailTime)
            }
            AcLogUtil.e(
                TAG, "uploadChains error, " +
                        "code ${result.code}, " +
                        "msg ${result.msg} , " +
                        "curFailCount $failCount, " +
                        "preFailTime $lastFailTime"
            )
            // onFail runs after the failure counters have been saved.
            onFail.invoke()
        }
    }

    /**
     * Orders chains by ascending creation timestamp.
     */
    private class ChainTimestampComparator : Comparator<Chain> {
        override fun compare(o1: Chain?, o2: Chain?): Int {
            return java.lang.Long.compare(o1!!.timestamp, o2!!.timestamp)
        }
    }
}
