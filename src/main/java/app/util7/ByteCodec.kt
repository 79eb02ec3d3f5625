/*
 * Byte helpers for hex encoding and decoding, UTF-8 text, an HMAC-SHA1 signature returned as
 * lowercase hex, and masking of non-alphanumeric bytes. hmacSha1 hashes data with the UTF-8 bytes
 * of the key and passes the digest to toHexString.
 */
package app.util7

import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Byte Encode Decode
 */
object ByteCodec {
	/**
	 * Convert to a lowercase hex string, two digits per byte
	 */
	fun toHexString(buf: ByteArray): String {
		val sb = StringBuffer(buf.size shl 1)
		for (i in buf.indices) {
			// Values below 0x10 would print as one digit, so a leading zero keeps every byte at
			// two; e.g. 0x0A gives "0a".
			if ((buf[i].toInt() and 0xFF) < 0x10) {
				sb.append("0")
			}
			sb.append(java.lang.Long.toString((buf[i].toInt() and 0xFF).toLong(), 16))
		}
		return sb.toString()
	}
	
	fun toUtf8String(by: ByteArray): String {
		return String(by, Charset.forName("utf-8"))
	}
	
	fun hmacSha1(data: ByteArray, key: String): String {
		try {
			val mac = Mac.getInstance("HmacSHA1")
			val bytes = key.toByteArray(Charset.forName("UTF-8"))
			mac.init(SecretKeySpec(bytes, mac.algorithm))
			val by = mac.doFinal(data)
			return toHexString(by)
		} catch (e: Exception) {
			throw RuntimeException("HMAC-SHA1 encode error", e)
		}
	}
	
	/**
	 * Hex string to bytes
	 */
	fun hexToBytes(src: String): ByteArray? {
		if (src.length < 0x1)
			return null
		
		// An odd length drops the final character; e.g. "abc" yields the single byte 0xAB. A
		// non-hex character makes toInt throw NumberFormatException.
		val baDigest = ByteArray(src.length / 2)
		for (i in 0 until src.length / 2) {
			val high = src.substring(i * 2, i * 2 + 1).toInt(16)
			val low = src.substring(i * 2 + 1, i * 2 + 2).toInt(16)
			val value = high * 0x10 + low
			baDigest[i] = value.toByte()
		}
		return baDigest
	}
	
	fun isAlphanumeric(character: Byte): Boolean {
		return (character >= 0x30 && character <= 0x39) || (character >= 0x61 && character <= 0x7A) || (character >= 0x41 && character <= 0x5A)
	}
	
	// Replaces every UTF-8 byte that is not an ASCII letter or digit with '0'
	fun replaceNonAlphanumeric(string: String): String {
		val bytes = string.toByteArray()
		val length = bytes.size
		for (i in 0 until length) {
			if (!isAlphanumeric(bytes[i])) {
				// Each byte of a multi-byte UTF-8 character is negative as a signed Byte, so each
				// becomes its own '0'; e.g. "é" turns into "00".
				bytes[i] = 0x30
			}
		}
		return String(bytes)
	}
}
