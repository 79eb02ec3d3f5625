/*
 * Hands out AcSharedPrefs wrappers keyed by file name and caches each one in a single shared map,
 * so repeated requests return the same instance. Encrypted instances use
 * EncryptedSharedPreferences with an AES256-GCM master key. Plain instances come from
 * Context.getSharedPreferences in private mode. getSp tries the encrypted form first and falls
 * back to plain when creation throws. Because both kinds share one cache, whichever kind is
 * created first for a name is returned by every later getter for that name.
 */
package com.calnotec

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.platform.usercenter.common.util.AcLogUtil

internal object SharedPrefsCache {

    private const val TAG = "AcSpUtils"

    /**
     * Keyed only by file name, not by whether the instance is encrypted.
     */
    val cacheMap: HashMap<String, AcSharedPrefs> by lazy { HashMap() }

    /**
     * 获取加密SP(SafeSP), 创建失败时返回null
     * - fileName: SP文件名, 注意一旦使用不能修改文件名, 避免文件数量堆积.
     * - 当前SP实现为[EncryptedSharedPreferences].
     */
    @JvmStatic
    fun getEncryptedSp(fileName: String, context: Context): AcSharedPrefs? {
        // A cached plain instance is also returned here, so a non-null result is not necessarily
        // encrypted; check isEncrypted.
        var sharedPrefs = cacheMap[fileName]
        if (sharedPrefs == null) {
            try {
                // 设置主密钥.
                val masterKey = MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
                // 创建 EncryptedSharedPreferences
                val encryptedSp = EncryptedSharedPreferences.create(
                    context,
                    fileName,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
                AcLogUtil.i(
                    TAG,
                    "create EncryptedSharedPreferences for $fileName"
                )
                sharedPrefs = AcSharedPrefs(
                    encryptedSp,
                    isEncrypted = true,
                    spFileName = fileName
                )
                cacheMap[fileName] = sharedPrefs
            } catch (e: Throwable) {
                AcLogUtil.e(TAG, "getEncryptedSp error! $e")
                return null
            }
        }
        return sharedPrefs
    }

    /**
     * 获取普通SP
     * - fileName: SP文件名, 注意一旦使用不能修改文件名, 避免文件数量堆积.
     */
    @JvmStatic
    fun getPlainSp(fileName: String, context: Context): AcSharedPrefs {
        var sharedPrefs = cacheMap[fileName]
        if (sharedPrefs == null) {
            // not cached before
            val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            sharedPrefs = AcSharedPrefs(sp, isEncrypted = false, spFileName = fileName)
            // put to cache
            cacheMap[fileName] = sharedPrefs
        }
        return sharedPrefs
    }

    /**
     * 简化后SP获取方法
     * - 简化策略: 优先创建加密SP, 创建失败后降级普通SP.
     */
    @JvmStatic
    fun getSp(fileName: String, context: Context): AcSharedPrefs {
        // For example, if encrypted creation for "a" fails, a plain "a" is cached, and later
        // getEncryptedSp("a") returns that plain instance.
        return getEncryptedSp(fileName, context) ?: getPlainSp(fileName, context)
    }

    /**
     * 获取SDK Logged SP
     */
    @JvmStatic
    fun getLoggedSp(context: Context): AcSharedPrefs {
        return getPlainSp("spLogged", context)
    }

    /**
     * 获取SDK CommonSp
     */
    @JvmStatic
    fun getSdkCommonSp(context: Context): AcSharedPrefs {
        return getPlainSp("sdkCommonSp", context)
    }
}
