/*
 * Wraps a Glide DiskCache so entries go through KeystoreEncryption.encrypt when written and come
 * back as decrypted copies when read. put swaps the caller's writer for EncryptingWriter, which
 * lets that writer fill a temp file, encrypts the bytes and writes them to the delegate's file.
 * get fetches the stored file from the delegate, decrypts it into a sibling file in the same
 * directory, and records that copy in decryptedFileCache by key string. delete and clear remove
 * recorded copies before passing the call on to the delegate.
 */
package com.pririvan.image.cache

import app.util6.Logger
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 加密包装缓存
 * 在写入时加密，在读取时解密
 * 解密后的文件保存在缓存目录中并维护一个内存映射，避免重复解密
 */
class EncryptedDiskCache(private val delegate: DiskCache) : DiskCache {

    companion object {
        private const val TAG = "EncryptedDiskCache"
    }

    // 内存映射：缓存key → 解密后的文件
    private val decryptedFileCache = ConcurrentHashMap<String, File>()

    /**
     * The delegate is asked first, so a recorded copy is returned only while the delegate still
     * holds the entry, and a copy whose file has vanished is decrypted again.
     */
    override fun get(key: Key): File? {
        val startTime = System.currentTimeMillis()
        // 从委托缓存获取原始的加密文件
        val cachedFile = delegate.get(key) ?: return null
        // Keys with equal toString() values share one recorded copy.
        val cacheKey = key.toString()

        // 检查内存中是否已有解密后的文件
        decryptedFileCache[cacheKey]?.let { cachedDecryptedFile ->
            if (cachedDecryptedFile.exists()) {
                val elapsed = System.currentTimeMillis() - startTime
                Logger.debug(TAG, "Using cached decrypted file (${elapsed}ms): $cacheKey")
                return cachedDecryptedFile
            }
        }

        // 内存中没有，需要解密
        return try {
            if (!cachedFile.exists()) {
                return null
            }

            // 读取加密文件
            val readStartTime = System.currentTimeMillis()
            var content = cachedFile.readBytes()
            val readTime = System.currentTimeMillis() - readStartTime

            // 解密
            try {
                // If decrypt throws, content keeps the raw bytes, so an entry written without
                // encryption by EncryptingWriter's fallback is still served through the copy.
                content = KeystoreEncryption.decrypt(content)
            } catch (e: Exception) {
                // 如果解密失败,可能是普通文件,直接使用
                Logger.error(TAG, "Decryption failed, might be plain file: ${e.message}")
            }

            // 保存解密后的文件到临时位置
            val writeStartTime = System.currentTimeMillis()
            // Named after the delegate's file, so a later decryption of the same entry (after a
            // restart, or by a concurrent get) replaces this copy instead of adding one. The bytes
            // are written to a temp file and renamed into place, so a reader of the copy never
            // sees it half-written.
            val decryptedFile = File(cachedFile.parentFile, "glide_decrypt_${cachedFile.name}.tmp")
            // Created in the target's directory so that renameTo does not cross filesystems.
            val partFile = File.createTempFile("glide_decrypt_", ".part", cachedFile.parentFile)

            partFile.writeBytes(content)
            // A false rename makes check throw IllegalStateException, which the outer catch below
            // turns into returning the delegate's file.
            check(partFile.renameTo(decryptedFile))
            val writeTime = System.currentTimeMillis() - writeStartTime

            // 缓存这个映射关系
            decryptedFileCache[cacheKey] = decryptedFile

            val totalTime = System.currentTimeMillis() - startTime
            Logger.debug(TAG, "File decrypted successfully (total: ${totalTime}ms, read: ${readTime}ms, write: ${writeTime}ms): $cacheKey")

            decryptedFile
        } catch (e: Exception) {
            Logger.error(TAG, "Cache read failed: ${e.message}")
            e.printStackTrace()
            // Any read, write or rename error returns the delegate's stored file rather than null.
            cachedFile
        }
    }

    /**
     * Only a copy recorded in decryptedFileCache is removed here; the delegate entry is deleted in
     * every case.
     */
    override fun delete(key: Key) {
        val cacheKey = key.toString()
        // 清除内存映射
        decryptedFileCache[cacheKey]?.let { file ->
            try {
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Delete decrypted cache failed: ${e.message}")
            }
            decryptedFileCache.remove(cacheKey)
        }
        // 删除委托缓存中的文件
        delegate.delete(key)
    }

    override fun put(key: Key, writer: DiskCache.Writer?) {
        if (writer == null) {
            // writer为null时,直接传递给委托
            delegate.put(key, null)
        } else {
            delegate.put(key, EncryptingWriter(writer))
        }
    }

    /**
     * Recorded copies are removed from disk and from the map before the delegate clears its
     * entries.
     */
    override fun clear() {
        // 清除解密文件缓存
        clearDecryptedFiles()
        delegate.clear()
    }

    /**
     * 清除解密后的临时文件
     */
    private fun clearDecryptedFiles() {
        decryptedFileCache.values.forEach { file ->
            try {
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                Logger.error(TAG, "Clean decrypted cache failed: ${e.message}")
            }
        }
        decryptedFileCache.clear()
    }

    /**
     * 加密写入器包装
     */
    private class EncryptingWriter(private val writer: DiskCache.Writer) : DiskCache.Writer {

        /**
         * The wrapped writer never gets the target file; it fills tempFile. The target is written
         * only when the writer reports success and tempFile exists, and that success value is
         * returned either way.
         */
        override fun write(file: File): Boolean {
            val startTime = System.currentTimeMillis()
            // 先写入临时文件
            val tempFile = File.createTempFile("glide_temp_", null, file.parentFile)

            return try {
                val writeStartTime = System.currentTimeMillis()
                val success = writer.write(tempFile)
                val writeTime = System.currentTimeMillis() - writeStartTime

                if (success && tempFile.exists()) {
                    val readStartTime = System.currentTimeMillis()
                    // 读取原始内容
                    var content = tempFile.readBytes()
                    val readTime = System.currentTimeMillis() - readStartTime

                    // 加密
                    try {
                        // If encryption throws, the plaintext is written as-is, which get later
                        // serves through its decryption fallback.
                        content = KeystoreEncryption.encrypt(content)
                    } catch (e: Exception) {
                        Logger.error(TAG, "Encryption failed: ${e.message}")
                        e.printStackTrace()
                    }

                    // 写入目标文件
                    val finalWriteStartTime = System.currentTimeMillis()
                    file.writeBytes(content)
                    val finalWriteTime = System.currentTimeMillis() - finalWriteStartTime

                    val totalTime = System.currentTimeMillis() - startTime
                    Logger.debug(TAG, "File encrypted successfully (total: ${totalTime}ms, original write: ${writeTime}ms, read: ${readTime}ms, final write: ${finalWriteTime}ms)")
                }
                success
            } finally {
                // 清理临时文件
                if (tempFile.exists()) {
                    // Deletion is attempted on every exit from write, including when the wrapped
                    // writer throws.
                    tempFile.delete()
                }
            }
        }
    }
}
