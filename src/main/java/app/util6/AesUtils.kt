/*
 * Thin AES helper that generates keys and Base64-encodes key bytes itself through the JCA. It
 * passes text encryption, decryption and key padding on to AesCrypto and AesCbcUtil.
 * generateAesKey hands its key back as text through encodeKey.
 */
package app.util6

import app.util2.AesCrypto
import app.util2.AesCbcUtil
import app.util2.ByteCodec as Base64Encoder
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * AES 工具类
 */
object AesUtils {

    private const val ALGORITHM = "AES"

    fun encodeKey(secretKey: SecretKey): String = encodeBase64(secretKey.encoded)

    fun encodeBase64(bytes: ByteArray?): String = Base64Encoder.encode(bytes)


    @Throws(Exception::class)
    fun decryptAes(cipherText: String?, aesKey: String): String = AesCrypto.decryptor().decrypt(cipherText, aesKey, false)

    @Throws(Exception::class)
    fun encryptAes(content: String?, aesKey: String): String = AesCrypto.encryptor().encrypt(content, aesKey, false)

    @Throws(Exception::class)
    fun generateAesKey(numberOfBytes: Int): String {
        val keyGenerator = KeyGenerator.getInstance(ALGORITHM)
        // KeyGenerator.init reads its argument as a key size in bits, so 128 yields a 16-byte key
        // before encoding.
        keyGenerator.init(numberOfBytes)
        val secretKey = keyGenerator.generateKey()
        return encodeKey(secretKey)
    }

    fun padKey(timestamp: String): String = AesCbcUtil.padKey(timestamp)

}
