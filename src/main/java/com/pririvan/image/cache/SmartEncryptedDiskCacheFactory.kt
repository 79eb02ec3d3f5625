/*
 * Builds a Glide DiskCache that sends each key either to an encrypting cache under filesDir or to
 * a plain LRU cache under cacheDir. build returns a RoutingDiskCache whose get and put pick a side
 * through shouldEncrypt. shouldEncrypt uses reflection to find the model behind the key: a
 * MediaSource with material and iv, or a Uri in a temp_up file path or accepted by PathRegistry.
 * Both caches are lazy properties of the factory, so every RoutingDiskCache built from one factory
 * shares them. Because the route of an old entry is not stored, delete and clear go to both sides.
 */
package com.pririvan.image.cache

import app.util6.Logger
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.model.GlideUrl
import android.content.Context
import android.net.Uri
import media.MediaSource
import media.PathRegistry
import java.io.File

/**
 * 智能加密缓存工厂
 * 根据缓存 key 判断是否需要加密并路由：
 * - 需要加密 → 使用加密缓存目录（读取时自动解密）
 * - 不需要加密 → 使用普通缓存目录（明文存储）
 */
class SmartEncryptedDiskCacheFactory(
    private val context: Context,
    private val cacheDirectoryName: String = "image_manager_disk_cache",
    private val diskCacheSize: Long = 250 * 1024 * 1024L
) : DiskCache.Factory {

    companion object {
        private const val TAG = "SmartEncryptedDiskCache"
        private const val ENCRYPTED_DIR_NAME = "image_encrypted"
    }

    private val normalCacheDir: File by lazy {
        File(context.cacheDir, cacheDirectoryName)
    }

    /**
     * Kept under filesDir, which Android does not trim when storage runs low, unlike the cacheDir
     * used by normalCacheDir.
     */
    private val encryptedCacheDir: File by lazy {
        // 使用 filesDir 而不是 cacheDir
        File(context.filesDir, ENCRYPTED_DIR_NAME)
    }

    /**
     * Each side gets its own diskCacheSize limit, so with the default 250 * 1024 * 1024 =
     * 262,144,000 bytes the two caches together may hold up to 500 MiB.
     */
    private val normalCache: DiskCache by lazy {
        // 创建标准 LRU 磁盘缓存
        DiskLruCacheWrapper.create(normalCacheDir, diskCacheSize)
    }

    /**
     * The wrapper gets an LRU cache of its own in encryptedCacheDir, so encrypted entries never
     * land in normalCacheDir.
     */
    private val encryptedCache: DiskCache by lazy {
        val delegateCache = DiskLruCacheWrapper.create(encryptedCacheDir, diskCacheSize)
        EncryptedDiskCache(delegateCache)
    }

    /**
     * Nothing is opened here; get and put create only the chosen lazy cache, while delete and
     * clear create both.
     */
    override fun build(): DiskCache {
       return RoutingDiskCache()
    }

    /**
     * 路由缓存实现：根据 key 选择对应的缓存策略
     */
    private inner class RoutingDiskCache : DiskCache {

        override fun get(key: Key): File? {
            return chooseCache(key).get(key)
        }

        /**
         * The first delete therefore also forces both lazy caches into existence.
         */
        override fun delete(key: Key) {
            // 从两个缓存都删除（不确定该key在哪个缓存中）
            normalCache.delete(key)
            encryptedCache.delete(key)
        }

        override fun put(key: Key, writer: DiskCache.Writer?) {
            chooseCache(key).put(key, writer)
        }

        override fun clear() {
            normalCache.clear()
            encryptedCache.clear()
        }

        /**
         * The route is decided anew on each call, so put and a later get agree only while the
         * key's model gives the same answer, for example while PathRegistry.contains still accepts
         * the Uri.
         */
        private fun chooseCache(key: Key): DiskCache {
            return if (shouldEncrypt(key)) {
                encryptedCache
            } else {
                normalCache
            }
        }
    }

    /**
     * 从 URL 中提取文件名（去掉查询参数后的最后一个非空路径段）
     *
     * @param url 图片URL
     * @return 文件名，失败返回空字符串
     */
    private fun extractFileName(url: String): String {
        return try {
            val path = url.split("?").firstOrNull() ?: url
            path.split("/").lastOrNull { it.isNotEmpty() } ?: ""
        } catch (e: Exception) {
            Logger.error(TAG, "Extract filename failed: ${e.message}")
            ""
        }
    }

    /**
     * 从缓存 Key 中提取 URL
     * 优先使用直接类型转换，其他类型降级到反射获取方式
     *
     * @param key Glide 缓存Key
     * @return 提取到的URL，失败返回null
     */
    private fun extractUrl(key: Key): String? {
        return try {
            when (key) {
                // 优先使用直接类型转换
                is GlideUrl -> key.toStringUrl()
                is com.bumptech.glide.signature.ObjectKey -> {
                    // 通过反射读取内部字段 object
                    val sourceKeyField = com.bumptech.glide.signature.ObjectKey::class.java.getDeclaredField("object")
                    sourceKeyField.isAccessible = true
                    when (val sourceKey = sourceKeyField.get(key)) {
                        is MediaSource -> {
                            // 对于 MediaSource 对象，使用唯一标识（如 URL）
                            sourceKey.mediaUrl
                        }
                        is String, is Uri -> sourceKey.toString()
                        else -> {
                            sourceKey?.toString()
                        }
                    }
                }
                else -> {
                    // 其他情况降级到反射获取 URL
                    extractUrlByReflection(key)
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to extract URL from key: ${e.message}")
            null // 提取失败返回 null
        }
    }

    /**
     * 判断给定key是否需要加密
     * @param key Glide缓存Key
     * @return true表示需要加密，false表示不需要
     */
    private fun needsEncryption(key: Key): Boolean {
        return try {
            // Only keys whose class declares a field named sourceKey are inspected; a key without
            // that field, or whose sourceKey is not an ObjectKey, yields false.
            val sourceKeyField = key.javaClass
                .declaredFields
                .firstOrNull { it.name == "sourceKey" }
            if (sourceKeyField != null) {
                sourceKeyField.isAccessible = true
                val sourceKey = sourceKeyField.get(key) as? Key
                if (sourceKey is com.bumptech.glide.signature.ObjectKey) {
                    // ObjectKey holds its model in a private field named object, read here by
                    // reflection; if the field is missing, getDeclaredField throws and the catch
                    // below returns false.
                    val sourceKeyField = com.bumptech.glide.signature.ObjectKey::class.java.getDeclaredField("object")
                    sourceKeyField.isAccessible = true
                    when (val sourceKey = sourceKeyField.get(sourceKey)) {
                        is MediaSource -> {
                            // Example: a MediaSource whose material and iv are both non-empty goes
                            // to the encrypted cache; if either is empty it goes to the plain
                            // cache.
                            return sourceKey.material.isNotEmpty()
                                    && sourceKey.iv.isNotEmpty()
                        }
                        is Uri -> {
                            var scheme = sourceKey.scheme
                            var path = sourceKey.path
                            if (scheme == "file" && path?.contains("temp_up") == true) {
                                Logger.debug(TAG, "local temp path,need encrypt")
                                return true
                            }
                            // The whole Uri.toString() form is passed to PathRegistry.contains; a
                            // Uri it rejects falls through to false.
                            if (PathRegistry.contains(sourceKey.toString())) {
                                Logger.debug(TAG, "local uri,need encrypt")
                                return true
                            }
                        }
                    }
                }
            }
            // Any other model type, such as a String, also ends here and uses the plain cache.
            false
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "Failed to extract URL from key: ${e.message}")
            // Reflection errors send the key to the plain cache instead of failing the load.
            false
        }
    }

    /**
     * 判断给定key是否需要加密，并输出日志
     * @param key Glide缓存Key
     * @return true表示需要加密，false表示不需要
     */
    private fun shouldEncrypt(key: Key): Boolean {
        val needsEncryption = needsEncryption(key)
        Logger.debug(TAG, "key:$key")
        Logger.debug(TAG, "isEncryptUrl:$needsEncryption")
        return needsEncryption
    }

    /**
     * 通过反射从缓存 Key 中提取 URL
     *
     * @param key Glide缓存Key
     * @return 提取到的URL，失败返回null
     */
    private fun extractUrlByReflection(key: Key): String? {
        return try {
            // 反射获取内部 sourceKey 字段
            val sourceKeyField = key.javaClass
                .declaredFields
                .firstOrNull { it.name == "sourceKey" }

            // When sourceKey exists, the result comes only from it. mediaUrl and urlString are not
            // tried, even if sourceKey is null or not a Key.
            if (sourceKeyField != null) {
                sourceKeyField.isAccessible = true
                val sourceKey = sourceKeyField.get(key) as? Key
                // 递归调用 extractUrl 处理内部 key
                return sourceKey?.let { extractUrl(it) }
            }

            // 如果找不到 sourceKey，尝试查找 mediaUrl 或 urlString 字段
            val urlField = key.javaClass
                .declaredFields
                .firstOrNull {
                    it.name == "mediaUrl" || it.name == "urlString"
                }

            if (urlField != null) {
                urlField.isAccessible = true
                val value = urlField.get(key)
                if (value is String) {
                    return value
                }
            }

            null
        } catch (e: Exception) {
            Logger.error(TAG, "Reflection failed: ${e.message}")
            null
        }
    }

}
