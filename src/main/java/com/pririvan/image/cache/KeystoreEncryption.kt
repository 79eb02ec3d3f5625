/*
 * Encrypts and decrypts byte arrays with a two-level AES-GCM scheme. Each encrypt call draws a
 * fresh 32-byte data key, encrypts the payload with it, and wraps that key with an AES-256 key
 * held in the Android Keystore. The output is a 4-byte big-endian length, the wrapped-key blob,
 * then the data blob; each blob is itself a 4-byte IV length, the IV, and the ciphertext with its
 * tag. decrypt walks the same layout in reverse. createKey (usually through preloadKey) must run
 * first, because it sets useStrongBox, which picks the alias that loadSecretKey reads and then
 * caches until clearCachedKey.
 */
package com.pririvan.image.cache

import app.util6.Logger
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import android.util.Log
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 使用envelope encryption的混合加密方案：
 * 1. 用AES-256生成DEK (Data Encryption Key)
 * 2. 用DEK加密图片数据
 * 3. 用Keystore的固定密钥加密DEK
 * 4. 存储格式：[加密的DEK长度][加密的DEK][加密的数据]
 *
 * 格式：[DEK长度(4字节)][加密DEK的IV长度(4字节)][加密DEK的IV][加密的DEK][数据IV长度(4字节)][数据IV][加密的图片数据]
 * - 如果StrongBox可用，使用StrongBox
 * - 如果不可用，使用普通的Android Keystore
 */
object KeystoreEncryption {

    private const val TAG = "KeystoreEncryption"

    private const val KEY_ALIAS = "glide_disk_cache_key"
    private const val STRONGBOX_KEY_ALIAS = "glide_disk_cache_key_strongbox"
    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    /**
     * Tag length in bits, used only when decrypting; the encrypt paths pass no spec and get the
     * default 128-bit tag, so both sides agree and each ciphertext is 16 bytes longer than its
     * plaintext.
     */
    private const val GCM_TAG_LENGTH = 128 // 128 bits authentication tag
    /**
     * Passed to SecretKeySpec as raw key bytes, so 32 bytes selects AES-256.
     */
    private const val DEK_SIZE = 32 // 32 bytes = 256 bits for AES-256

    // 是否使用StrongBox密钥，初始化时确定
    @Volatile
    private var useStrongBox = false

    // 缓存 SecretKey 以避免重复加载
    @Volatile
    private var cachedSecretKey: SecretKey? = null

    /**
     * 使用envelope encryption加密数据
     */
    fun encrypt(data: ByteArray): ByteArray {

        Logger.debug(TAG, "encrypt start, data size:${data.size / 1024}KB")

        val startTime = System.currentTimeMillis()

        // 1. 生成AES DEK (Data Encryption Key)
        val dekStartTime = System.currentTimeMillis()
        // A new random key per call gives each output its own DEK; only its wrapped form is
        // stored, so decrypting always needs the Keystore key.
        val dek = ByteArray(DEK_SIZE)
        val secureRandom = SecureRandom()
        secureRandom.nextBytes(dek)

        // 2. 用Keystore的密钥加密DEK
        val encryptedDEK = wrapDEK(dek)
        val dekTime = System.currentTimeMillis() - dekStartTime

        // 3. 用DEK加密实际数据
        val dataStartTime = System.currentTimeMillis()
        // encryptData lets cipher.init pick a random IV and stores it inside the returned blob.
        val encryptedData = encryptData(dek, data)
        val dataTime = System.currentTimeMillis() - dataStartTime

        // 格式：[DEK长度(4字节)][加密的DEK(IV长度+IV+密文)][加密的数据]
        val dekLength = encryptedDEK.size
        // Worked size with a 12-byte GCM IV: the wrapped DEK is 4 + 12 + 32 + 16 = 64 bytes, a
        // 1000-byte image becomes 4 + 12 + 1000 + 16 = 1032, so totalLength is 4 + 64 + 1032 =
        // 1100.
        val totalLength = 4 + dekLength + encryptedData.size

        val result = ByteArray(totalLength)
        var offset = 0

        // 写入DEK长度
        result[offset++] = (dekLength shr 24).toByte()
        // With the line above, the length is written big-endian: 64 gives bytes 00 00 00 40, and
        // toByte keeps only the low 8 bits of each shifted value.
        result[offset++] = (dekLength shr 16).toByte()
        result[offset++] = (dekLength shr 8).toByte()
        result[offset++] = dekLength.toByte()

        // 写入加密的DEK
        System.arraycopy(encryptedDEK, 0, result, offset, dekLength)
        offset += dekLength

        // 写入加密的数据
        System.arraycopy(encryptedData, 0, result, offset, encryptedData.size)

        // 清除内存中的DEK
        dek.fill(0)

        val totalTime = System.currentTimeMillis() - startTime
        Logger.debug(TAG, "Encryption completed: ${data.size} bytes -> $totalLength bytes, total: ${totalTime}ms (DEK: ${dekTime}ms, data: ${dataTime}ms)")

        return result
    }

    /**
     * 使用envelope encryption解密数据
     */
    fun decrypt(encryptedData: ByteArray): ByteArray {

        Logger.debug(TAG, "decrypt start, data size:${encryptedData.size / 1024}KB")

        val startTime = System.currentTimeMillis()

        var offset = 0

        // 读取DEK长度
        val dekLength = ((encryptedData[offset].toInt() and 0xFF) shl 24) or
                ((encryptedData[offset + 1].toInt() and 0xFF) shl 16) or
                ((encryptedData[offset + 2].toInt() and 0xFF) shl 8) or
                (encryptedData[offset + 3].toInt() and 0xFF)
        // The and 0xFF masks above stop sign extension; without them a stored byte 0x80 would
        // become -128 and corrupt the higher bits of the length.
        offset += 4

        // 读取加密的DEK
        val encryptedDEK = ByteArray(dekLength)
        // The length is read from the input as is; a value larger than the remaining bytes makes
        // arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(encryptedData, offset, encryptedDEK, 0, dekLength)
        offset += dekLength

        // 用Keystore的密钥解密DEK
        val dekStartTime = System.currentTimeMillis()
        // unwrapDEK runs GCM decryption, so a wrong Keystore key or an altered wrapped blob fails
        // here with an exception before the image bytes are touched.
        val dek = unwrapDEK(encryptedDEK)
        val dekTime = System.currentTimeMillis() - dekStartTime

        // 读取剩余数据
        val remainingLength = encryptedData.size - offset
        val remainingData = ByteArray(remainingLength)
        // Everything after the wrapped key is the data blob exactly as encryptData built it,
        // starting with its IV length.
        System.arraycopy(encryptedData, offset, remainingData, 0, remainingLength)

        // 用DEK解密数据
        val dataStartTime = System.currentTimeMillis()
        val result = decryptData(dek, remainingData)
        val dataTime = System.currentTimeMillis() - dataStartTime

        // 清除内存中的DEK
        dek.fill(0)

        val totalTime = System.currentTimeMillis() - startTime
        Logger.debug(TAG, "Decryption completed: ${encryptedData.size} bytes -> ${result.size} bytes, total: ${totalTime}ms (DEK: ${dekTime}ms, data: ${dataTime}ms)")

        return result
    }

    /**
     * 使用Keystore的密钥加密DEK
     */
    private fun wrapDEK(dek: ByteArray): ByteArray {
        val secretKey = loadSecretKey()

        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // The Keystore generates the IV during init; it must be stored with the ciphertext because
        // unwrapDEK rebuilds the GCMParameterSpec from it.
        val iv = cipher.iv

        val encrypted = cipher.doFinal(dek)

        // 返回格式：[IV长度(4字节)][IV][加密的DEK]
        val result = ByteArray(4 + iv.size + encrypted.size)
        var offset = 0

        // 写入IV长度
        val ivLength = iv.size
        result[offset++] = (ivLength shr 24).toByte()
        result[offset++] = (ivLength shr 16).toByte()
        result[offset++] = (ivLength shr 8).toByte()
        result[offset++] = ivLength.toByte()

        System.arraycopy(iv, 0, result, offset, iv.size)
        offset += iv.size
        System.arraycopy(encrypted, 0, result, offset, encrypted.size)

        return result
    }

    /**
     * 使用Keystore的密钥解密DEK
     */
    private fun unwrapDEK(encryptedDEKWithIV: ByteArray): ByteArray {
        val secretKey = loadSecretKey()

        var offset = 0

        // 读取IV长度
        val ivLength = ((encryptedDEKWithIV[offset].toInt() and 0xFF) shl 24) or
                ((encryptedDEKWithIV[offset + 1].toInt() and 0xFF) shl 16) or
                ((encryptedDEKWithIV[offset + 2].toInt() and 0xFF) shl 8) or
                (encryptedDEKWithIV[offset + 3].toInt() and 0xFF)
        offset += 4

        val iv = ByteArray(ivLength)
        System.arraycopy(encryptedDEKWithIV, offset, iv, 0, ivLength)
        offset += ivLength

        // What follows the IV is ciphertext plus the 16-byte tag, which is 48 bytes for a 32-byte
        // DEK.
        val encryptedDEK = ByteArray(encryptedDEKWithIV.size - offset)
        System.arraycopy(encryptedDEKWithIV, offset, encryptedDEK, 0, encryptedDEK.size)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)

        // doFinal verifies the tag and throws AEADBadTagException on mismatch, so a blob wrapped
        // under the other alias's key fails instead of yielding a wrong DEK.
        return cipher.doFinal(encryptedDEK)
    }

    /**
     * 使用DEK加密数据
     */
    private fun encryptData(dek: ByteArray, data: ByteArray): ByteArray {
        // The DEK is a plain key spec, not a Keystore entry, so the Keystore only handles the
        // 32-byte wrap and never the image bytes.
        val secretKey = SecretKeySpec(dek, "AES")

        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val iv = cipher.iv

        val encrypted = cipher.doFinal(data)

        // 返回格式：[IV长度(4字节)][IV][加密的数据]
        val result = ByteArray(4 + iv.size + encrypted.size)
        var offset = 0

        // 写入IV长度
        val ivLength = iv.size
        result[offset++] = (ivLength shr 24).toByte()
        result[offset++] = (ivLength shr 16).toByte()
        result[offset++] = (ivLength shr 8).toByte()
        result[offset++] = ivLength.toByte()

        System.arraycopy(iv, 0, result, offset, iv.size)
        offset += iv.size
        System.arraycopy(encrypted, 0, result, offset, encrypted.size)

        return result
    }

    /**
     * 使用DEK解密数据
     */
    private fun decryptData(dek: ByteArray, encryptedDataWithIV: ByteArray): ByteArray {
        val secretKey = SecretKeySpec(dek, "AES")

        var offset = 0

        // 读取IV长度
        val ivLength = ((encryptedDataWithIV[offset].toInt() and 0xFF) shl 24) or
                ((encryptedDataWithIV[offset + 1].toInt() and 0xFF) shl 16) or
                ((encryptedDataWithIV[offset + 2].toInt() and 0xFF) shl 8) or
                (encryptedDataWithIV[offset + 3].toInt() and 0xFF)
        offset += 4

        val iv = ByteArray(ivLength)
        System.arraycopy(encryptedDataWithIV, offset, iv, 0, ivLength)
        offset += ivLength

        val encryptedData = ByteArray(encryptedDataWithIV.size - offset)
        System.arraycopy(encryptedDataWithIV, offset, encryptedData, 0, encryptedData.size)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(GCM_TAG_LENGTH, iv))

        // A wrong DEK or altered image bytes make doFinal throw rather than return data.
        return cipher.doFinal(encryptedData)
    }

    /**
     * 获取或创建密钥
     * 如果StrongBox可用，使用StrongBox，否则使用普通Keystore
     */
    fun createKey() {
        // Any failure is logged and swallowed, so callers see no error here; a missing key shows
        // up later, when loadSecretKey casts the lookup result.
        try {
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
            // The AndroidKeyStore instance must be loaded before aliases can be queried; the null
            // argument passes no load parameters.
            keyStore.load(null)

            // 首先尝试使用StrongBox
            if (generateStrongBoxKey(keyStore)) {
                // useStrongBox is set only on this branch; otherwise it keeps its earlier value,
                // which is false at start.
                useStrongBox = true
                Logger.debug(TAG, "Successfully generated key using StrongBox")
            } else {
                // StrongBox不可用，使用普通Keystore
                if (!keyStore.containsAlias(KEY_ALIAS)) {
                    generateNormalKey()
                    Logger.debug(TAG, "Generated key using normal KeyStore")
                } else {
                    Logger.debug(TAG, "Normal KeyStore key already exists")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Key generation failed: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 使用StrongBox生成密钥
     */
    private fun generateStrongBoxKey(keyStore: KeyStore): Boolean {
        // 如果StrongBox密钥已存在，直接使用
        if (keyStore.containsAlias(STRONGBOX_KEY_ALIAS)) {
            // An existing StrongBox key counts as success, so repeat calls reselect StrongBox
            // without generating again.
            return true
        }

        return try {
            val keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                KEYSTORE_PROVIDER
            )

            // GCM with no padding matches TRANSFORMATION, and requiring no user authentication
            // lets the key be used without an unlock step.
            val parameterSpecBuilder = KeyGenParameterSpec.Builder(
                STRONGBOX_KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .setIsStrongBoxBacked(true) // 使用StrongBox安全芯片
                .setUserAuthenticationRequired(false)

            keyGenerator.init(parameterSpecBuilder.build())
            // generateKey stores the key under the alias; the returned object is discarded and the
            // key is read back by alias in loadSecretKey.
            keyGenerator.generateKey()

            Logger.debug(TAG, "StrongBox key generated successfully")
            true
        } catch (e: StrongBoxUnavailableException) {
            Logger.warn(TAG, "StrongBox unavailable: ${e.message}")
            // Returning false makes createKey fall back to the normal key under KEY_ALIAS.
            false
        } catch (e: Exception) {
            Log.e(TAG, "StrongBox key generation failed: ${e.message}")
            e.printStackTrace()
            false
        }
    }

    /**
     * 使用普通Keystore生成密钥
     */
    private fun generateNormalKey() {
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            KEYSTORE_PROVIDER
        )

        val parameterSpecBuilder = KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(false)

        keyGenerator.init(parameterSpecBuilder.build())
        keyGenerator.generateKey()
    }

    /**
     * 获取当前使用的密钥别名
     */
    private fun getKeyAlias(): String {
        // Before createKey has run this returns KEY_ALIAS, since useStrongBox starts false.
        return if (useStrongBox) STRONGBOX_KEY_ALIAS else KEY_ALIAS
    }

    // 密钥加载时间统计
    private var loadCount = 0
    /**
     * These counters feed the average shown in the log and change only on cache misses.
     */
    private var totalLoadTime = 0L

    /**
     * 加载密钥，支持StrongBox和普通Keystore，带缓存优化
     */
    private fun loadSecretKey(): SecretKey {
        // 尝试从缓存获取
        cachedSecretKey?.let { return it }

        val startTime = System.currentTimeMillis()

        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER)
        keyStore.load(null)
        // getKey returns null when no key exists under the alias, and the cast then throws; this
        // is why createKey has to run first.
        val key = keyStore.getKey(getKeyAlias(), null) as SecretKey
        val loadTime = System.currentTimeMillis() - startTime

        // 更新统计信息
        loadCount++
        totalLoadTime += loadTime

        // 缓存密钥
        cachedSecretKey = key
        // Until clearCachedKey runs, later calls return the cached key from the check above, even
        // if useStrongBox changes.
        Logger.debug(TAG, "SecretKey loaded from ${if (useStrongBox) "StrongBox" else "normal KeyStore"} (time: ${loadTime}ms, total loads: ${loadCount}, avg: ${totalLoadTime / loadCount}ms)")

        return key
    }

    /**
     * 检查是否正在使用StrongBox
     */
    fun isStrongBoxInUse(): Boolean = useStrongBox

    /**
     * 预加载密钥
     */
    fun preloadKey() {
        Log.e(TAG, "preloadGetSecretKey")
        val startTime = System.currentTimeMillis()
        // createKey runs before loadSecretKey so that the alias choice is settled before a key is
        // cached.
        createKey()
        try {
            // 触发密钥加载以缓存它
            loadSecretKey()
            val totalTime = System.currentTimeMillis() - startTime
            Logger.debug(TAG, "KeyStore initialized using ${if (useStrongBox) "StrongBox" else "normal KeyStore"}, key preloaded, time: ${totalTime}ms")
        } catch (e: Exception) {
            // The failure is only logged; nothing was cached, so the next encrypt or decrypt tries
            // the load again.
            Log.e(TAG, "Key preload failed: ${e.message}")
        }
    }

    /**
     * 清除缓存的密钥
     */
    fun clearCachedKey() {
        // The next loadSecretKey reads the Keystore again, using the alias that useStrongBox then
        // selects.
        cachedSecretKey = null
        Logger.debug(TAG, "SecretKey cache cleared")
    }
}
