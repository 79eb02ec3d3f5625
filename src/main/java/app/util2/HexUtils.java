/*
 * Converts between byte arrays and hex strings. toHexString writes two lowercase digits per byte,
 * and hexStringToBytes reads pairs of digits in either case through hexCharToByte.
 */
package app.util2;

public class HexUtils {
    public static String toHexString(byte[] b) {
        StringBuffer stringBuffer = new StringBuffer("");
        // Null or empty input returns null, not an empty string.
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            // Masking with 255 treats the byte as unsigned, so -95 becomes 161 and gives "a1".
            // Values under 16 get a leading zero.
            String hexString = Integer.toHexString(b[i] & 255);
            if (hexString.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexString);
        }
        return stringBuffer.toString();
    }

    public static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] hexStringToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        String upperCase = str.toUpperCase();
        // Each output byte takes two characters, so "a1" gives one byte: (10 << 4) | 1 = 161,
        // stored as -95.
        int length = upperCase.length() / 2;
        char[] charArray = upperCase.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (((hexCharToByte(charArray[pos]) << 4) | hexCharToByte(charArray[pos + 1])) & 255);
        }
        return bytes;
    }
}
