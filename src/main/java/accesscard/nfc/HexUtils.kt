/*
 * Converts between byte arrays and uppercase hex strings, two characters per byte with the high
 * nibble first.
 */
package accesscard.nfc

object HexUtils {
    /**
     * Returns null for an empty array, whereas toHexString returns an empty string. A negative
     * byte gets 256 added, so -1 becomes 255 and prints as "FF".
     */
    fun toHexStringIfNotEmpty(inarray: ByteArray): String? {
        var j: Int
        val hex = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F")
        val result = StringBuilder()
        if (inarray.size == 0) {
            return null
        }
        for (b in inarray) {
            j = b.toInt()
            if (j < 0) {
                j += 256
            }
            result.append(hex[j / 16]).append(hex[j % 16])
        }
        return result.toString()
    }

    fun toHexString(byteArray: ByteArray?): String? {
        if (byteArray == null) {
            return null
        }
        val hexArray = "0123456789ABCDEF".toCharArray()
        val hexChars = CharArray(byteArray.size * 2)
        for (j in byteArray.indices) {
            val v = byteArray[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * Spaces are removed first. An odd last character is dropped because length / 2 truncates, so
     * "ABC" gives the single byte 0xAB. A pair that is not hex throws NumberFormatException from
     * toInt(16).
     */
    fun hexToBytes(hex: String?): ByteArray {
        if (hex.isNullOrEmpty()) {
            return ByteArray(0)
        }

        val hexString = hex.replace(" ", "")
        val baKeyword = ByteArray(hexString.length / 2)

        for (i in 0 until hexString.length / 2) {
            val hex2 = (hexString.substring(2 * i, 2 * i + 2))
            val value: Int = hex2.toInt(16)
            baKeyword[i] = value.toByte()
        }
        return baKeyword
    }
}
