/*
 * Decides which upgrade, if any, the app should offer and which installed store package it should
 * point to. checkUpgrade tries the in-memory result first, then the hasRequestedRemote flag, then
 * the server; if the server fails it falls back to a shared-preferences cache that holds only
 * FORCE entries, is keyed by app version code and expires after a configurable number of seconds.
 * Every list, remote or cached, goes through selectUpgradeInfo, which drops PROMPT and disabled
 * entries and then matches channels against store apps installed on the device, preferring the
 * "OPPO store" channel. The flag and the memory result live on the instance, so the shortcuts only
 * work when the same instance is reused.
 */
package com.cyvonia.home.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network4.NetworkApi
import app.storage.SharedPrefsHelper
import app.upgrade2.AppUpgradeInfoVo
import app.util2.AppUtils
import app.util6.Logger
import app.util6.PackageUtil
import app.util6.PackageUtils
import com.cyvonia.api.core.Resource
import com.cyvonia.basic.util.JsonUtil
import com.cyvonia.home.data.dto.AppUpgradeInfoDto
import com.cyvonia.home.data.dto.AppUpgradeRspDto
import com.cyvonia.home.data.request.AppUpgradeRequest

private const val TAG = "UpgradeRepository"

class UpgradeRepository {

    companion object {
        /**
         * Holds the cache lifetime in seconds; getCacheTime falls back to -1 when it is absent,
         * and isCacheUsable treats any negative value as never expiring.
         */
        const val CACHE_TIME_KEY = "upgrade_cache_time_1106"
        /**
         * The %s is filled with the app version code, so cache written by one app version is not
         * read after the version code changes.
         */
        const val UPGRADE_JSON_KEY_FORMAT = "app_upgrade_json_1106_%s"
        const val LAST_RECORD_TIME_KEY_FORMAT = "app_upgrade_1106_%s_last_record_time"
    }

    /**
     * 标记是否已经向后台请求过新增的升级信息
     */
    var hasRequestedRemote = false
    /**
     * Set from a server result or from the local cache; once non-null, checkUpgrade returns it
     * without any network request.
     */
    var memoryUpgradeInfo: AppUpgradeInfoVo? = null

    /**
     * Results arrive through postValue, so observers receive them asynchronously, never before
     * this method returns.
     */
    fun checkUpgrade(): LiveData<Resource<AppUpgradeInfoVo>> {
        val resultLiveData = MutableLiveData<Resource<AppUpgradeInfoVo>>()
        // 内存里面缓存到了升级信息，直接返回
        memoryUpgradeInfo?.let {
            Logger.debug(TAG, "checkUpgradeMemory: $it")
            resultLiveData.postValue(Resource(true, memoryUpgradeInfo, "", ""))
            return resultLiveData
        }
        // 曾经向服务端请求过，说明升级信息已经请求过了，说明当前不需要更新
        if (hasRequestedRemote) {
            Logger.debug(TAG, "hasRequestRemote: $memoryUpgradeInfo")
            // Reached after a server success that selected nothing: the answer is success with
            // null data, meaning no upgrade to offer.
            resultLiveData.postValue(Resource(true, null, "", ""))
            return resultLiveData
        }
        // 从服务端请求升级信息
        requestRemoteUpgrade().observeForever {
            if (it.isSuccess) {
                val upgradeInfoVo = selectUpgradeInfo(it.data)
                resultLiveData.postValue(Resource(true, upgradeInfoVo, it.errorMsg, it.errorCode))
                // 标记已经请求过，避免多次调用
                hasRequestedRemote = true
                // 存在内存缓存，避免每次调用都需要读取本地缓存
                memoryUpgradeInfo = upgradeInfoVo
                // 设置缓存
                saveUpgradeCache(it.data)
            } else {
                // 从本地缓存上去升级信息
                checkLocalUpgrade().observeForever { localRes ->
                    if (localRes.isSuccess) {
                        val upgradeInfoVo = selectUpgradeInfo(localRes.data)
                        resultLiveData.postValue(Resource(true, upgradeInfoVo, "", ""))
                        // 缓存到内存
                        memoryUpgradeInfo = upgradeInfoVo
                    } else {
                        // 都失败了，那最后返回的就是失败
                        resultLiveData.postValue(Resource(false, null, it.errorMsg, it.errorCode))
                    }
                }
            }
        }
        return resultLiveData
    }

    /**
     * 设置升级信息缓存，当前支持设置强制升级缓存，必须有强制更新的信息，才会存在缓存
     */
    fun saveUpgradeCache(data: List<AppUpgradeInfoDto>?) {
        // 过滤条件：仅保留强制升级的信息，然后转化成字符放到缓存中
        val filterList = data?.filter {
            // updateType 返回包括 FORCE 和 PROMPT，仅 FORCE 强制升级需要缓存到本地。 PROMPT 是提示升级
            val isForceUpdate = "FORCE".equals(it.updateType ?: "", true)
            isForceUpdate
        }
        // A null list, or one with no FORCE entries, takes the else branch and resets both keys.
        if (!filterList.isNullOrEmpty()) {
            Logger.debug(TAG, "setUpgradeCache(${System.currentTimeMillis()}): $data")
            val json = JsonUtil.toJson(filterList)
            SharedPrefsHelper.putString(AppUtils.getAppContext(), getUpgradeJsonKey(), json)
            SharedPrefsHelper.putString(
                AppUtils.getAppContext(), getLastRecordTimeKey(), System.currentTimeMillis().toString())
        } else {
            // 空就清理
            SharedPrefsHelper.putString(AppUtils.getAppContext(), getUpgradeJsonKey(), "")
            // "-1" makes getLastRecordTime return -1, so the cache is unusable unless the lifetime
            // is negative; even then the blank JSON makes readUpgradeCache return null.
            SharedPrefsHelper.putString(AppUtils.getAppContext(), getLastRecordTimeKey(), "-1")
        }
    }

    /**
     * 检查本地的升级缓存信息
     */
    fun checkLocalUpgrade(): LiveData<Resource<List<AppUpgradeInfoDto>>> {
        val localResultLiveData = MutableLiveData<Resource<List<AppUpgradeInfoDto>>>()
        val list = readUpgradeCache()
        Logger.debug(TAG, "checkUpgradeLocal: $list")
        // A missing or expired cache is reported as failure, so checkUpgrade falls through to its
        // final error result.
        if (list.isNullOrEmpty()) {
            localResultLiveData.postValue(Resource(false, emptyList(), "", ""))
        } else {
            localResultLiveData.postValue(Resource(true, list, "", ""))
        }
        return localResultLiveData
    }

    /**
     * 检查当前的服务端升级信息
     */
    fun requestRemoteUpgrade(): LiveData<Resource<List<AppUpgradeInfoDto>>> {
        val remoteResultLiveData = MutableLiveData<Resource<List<AppUpgradeInfoDto>>>()
        val liveData = NetworkApi.requestLiveData<AppUpgradeRspDto>(AppUpgradeRequest())
        liveData.observeForever {
            Logger.debug(TAG, "checkUpgradeRemote: $it")
            if (it.isSuccess) {
                // A successful response with no data still counts as success with an empty list,
                // which selectUpgradeInfo turns into null.
                remoteResultLiveData.postValue(Resource(true, it.getData()?.versionInfoList ?: emptyList(), it.errorResp?.msg, it.errorResp?.code))
            } else {
                remoteResultLiveData.postValue(Resource(false, emptyList(), it.errorResp?.msg, it.errorResp?.code))
            }
        }
        return remoteResultLiveData
    }

    /**
     * 从缓存中读取升级列表
     * 当超时或者不存在的时候，返回 null
     */
    fun readUpgradeCache(): List<AppUpgradeInfoDto>? {
        // 缓存的有效时长
        val upgradeCacheTime = getCacheTime()
        val lastRecordTimeValue = getLastRecordTime()
        // The JSON is read only while the stored timestamp is within the lifetime; otherwise the
        // result is null.
        if (isCacheUsable(lastRecordTimeValue, upgradeCacheTime)) {
            val valueString = SharedPrefsHelper.getString(
                AppUtils.getAppContext(), getUpgradeJsonKey()
            )
            if (!valueString.isNullOrBlank()) {
                return JsonUtil.fromJsonList<AppUpgradeInfoDto>(valueString)
            }
        }
        return null
    }

    /**
     * 判断当前缓存的时间是否有效
     */
    fun isCacheUsable(lastRecordTimeValue: Long, upgradeCacheTime: Long): Boolean {
        // lastRecordTimeValue 代表上次缓存的时间戳
        // upgradeCacheTime 代表有效的缓存时长，当超过这个时间的时候，那么就需要重新从后台获取升级信息
        Logger.debug(TAG, "checkCacheUsable: cacheTime=$lastRecordTimeValue, apolloPeriod=$upgradeCacheTime")
        // The early returns inside run exit isCacheUsable itself, so only the time comparison
        // reaches the final log line.
        var result = run {
        // Checked before the timestamp, so a negative lifetime accepts even a missing record time.
        if (upgradeCacheTime < 0) {
            // 缓存配置异常，说明要一直使用这个缓存
            return true
        }
        if (lastRecordTimeValue < 0) {
            // 没有缓存，必须返回异常
            return false
        }
        // 缓存配置时间 + 有效期 > 当前时间，说明缓存还可以使用
        System.currentTimeMillis() < (lastRecordTimeValue + upgradeCacheTime * 1000)
        }
        Logger.debug(TAG, "checkCacheUsable: $result")
        return result
    }

    /**
     * 从多个升级信息里面选出一个适配当前渠道和当前系统的升级信息
     */
    fun selectUpgradeInfo(
        dataList: List<AppUpgradeInfoDto>?
    ): AppUpgradeInfoVo? {
        // 过滤升级信息，只保留不是 PROMPT（提示升级）并且状态是 true 的
        val filterList = dataList?.filter { "PROMPT".equals(it.updateType ?: "", true).not() && (it.status == true) }
        val foundChannelUpgradeInfo = filterCurrentChannel(filterList)
        if (foundChannelUpgradeInfo != null) {
            Logger.debug(TAG, "filterCurrentChannel: $foundChannelUpgradeInfo")
        }
        return foundChannelUpgradeInfo
    }

    /**
     * 从多个升级信息列表中寻找当前渠道的升级信息
     */
    private fun filterCurrentChannel(upgradeList: List<AppUpgradeInfoDto>?): AppUpgradeInfoVo? {
        // Each list is probed in order, and the first installed package name is used, or "" when
        // none is installed.
        val oppoStorePkgName = findInstalledMarket(arrayListOf("com.heytap.market", "com.oppo.market"))
        val googlePlayStorePkgName = findInstalledMarket(arrayListOf("com.android.vending", "com.google.market"))
        // 所有适配要的渠道信息列表
        val channelUpgradeInfo = arrayListOf<AppUpgradeInfoDto>()
        // Channel names match case-insensitively, and an entry counts only if its store is
        // installed; entries for other channels are ignored.
        upgradeList?.forEach {
            val channel = it.channel ?: ""
            // 是 OPPO 官方商店包以及当前 OPPO 官方商店是存在的，则需要适配这个升级信息
            if ("OPPO store".equals(channel, true) && oppoStorePkgName.isNotBlank()) {
                channelUpgradeInfo.add(it)
                return@forEach
            }
            // 是谷歌商店包以及当前谷歌商店是存在的，则需要适配这个升级信息
            if ("Google Play".equals(channel, true) && googlePlayStorePkgName.isNotBlank()) {
                channelUpgradeInfo.add(it)
                return@forEach
            }
        }
        // 当前没有适配的升级信息
        if (channelUpgradeInfo.isEmpty()) {
            // 查找谷歌商店的升级信息，结果未被使用
            upgradeList?.firstOrNull { "Google Play".equals(it.channel ?: "", true) }
            return null
        }
        // 当前有适配的升级信息
        if (channelUpgradeInfo.size == 1) {
            // One match: its store package is looked up by the entry's channel name.
            return buildUpgradeInfo(channelUpgradeInfo[0],
                pickMarketPackage(channelUpgradeInfo[0].channel ?: "", oppoStorePkgName, googlePlayStorePkgName))
        }
        // 当前有多个适配的升级信息，需要进行优先级筛选
        if (channelUpgradeInfo.size == 2) {
            // OPPO 的商店优先级高
            val oppoUpgradeInfo = arrayListOf<AppUpgradeInfoDto>()
            // Two matches: the first "OPPO store" entry wins, so "OPPO store" plus "Google Play"
            // with both stores installed yields the OPPO entry and the OPPO store package.
            channelUpgradeInfo.forEach {
                val channel = it.channel ?: ""
                if ("OPPO store".equals(channel, true)) {
                    oppoUpgradeInfo.add(it)
                }
            }
            return buildUpgradeInfo(oppoUpgradeInfo[0],
                pickMarketPackage(oppoUpgradeInfo[0].channel ?: "", oppoStorePkgName, googlePlayStorePkgName))
        }
        // Three or more matches give no upgrade.
        return null
    }

    /**
     * return@pkg leaves the labelled run block as soon as an installed package is found, ending
     * the loop early.
     */
    fun findInstalledMarket(pkgList: ArrayList<String>): String {
        return run pkg@{
            pkgList.forEach {
                if (PackageUtils.isPackageInstalled(it)) {
                    return@pkg it
                }
            }
            return@pkg ""
        }
    }

    /**
     * Matches exact, case-sensitive names, so an entry whose channel differs from these only in
     * letter case gets an empty package.
     */
    fun pickMarketPackage(channel: String, oppoStorePkgName: String, googlePlayStorePkgName: String): String {
        return when {
            channel == "OPPO store" -> oppoStorePkgName
            channel == "Google Play" -> googlePlayStorePkgName
            else -> ""
        }
    }

    /**
     * A null entry gives null; otherwise the result carries the entry's channel, whether its type
     * is FORCE, its text, this app's package name and the chosen store package.
     */
    fun buildUpgradeInfo(
        upgradeInfo: AppUpgradeInfoDto?,
        marketPkgName: String
    ): AppUpgradeInfoVo? {
        if (upgradeInfo != null) {
            val isForceUpdate = "FORCE".equals(upgradeInfo.updateType ?: "", true)

            return AppUpgradeInfoVo(
                upgradeInfo.channel ?: "",
                isForceUpdate,
                upgradeInfo.updateText ?: "",
                AppUtils.getPackageName(AppUtils.getAppContext()),
                marketPkgName
            )
        }
        return null
    }

    fun getUpgradeJsonKey(): String {
        // The version code in the key gives each app version its own cached upgrade list.
        return String.format(UPGRADE_JSON_KEY_FORMAT, PackageUtil.getVersionCode(AppUtils.getAppContext()))
    }

    fun getLastRecordTimeKey(): String {
        return String.format(LAST_RECORD_TIME_KEY_FORMAT, PackageUtil.getVersionCode(AppUtils.getAppContext()))
    }

    fun getCacheTime(): Long {
        val timeStr = SharedPrefsHelper.getStringWithDefault(
            AppUtils.getAppContext(), CACHE_TIME_KEY, "-1"
        )
        // A missing key gives the default "-1", and a non-numeric value also falls back to -1,
        // meaning no expiry.
        return try {
            timeStr?.toLong() ?: -1
        } catch (e: Exception) {
            -1
        }
    }

    fun getLastRecordTime(): Long {
        val timeStr = SharedPrefsHelper.getString(
            AppUtils.getAppContext(), getLastRecordTimeKey()
        )
        // A missing or non-numeric timestamp becomes -1, which isCacheUsable treats as no cache
        // when the lifetime is not negative.
        return try {
            timeStr?.toLong() ?: -1
        } catch (e: Exception) {
            -1
        }
    }
}
