/*
 * Converts integers to and from hex, BCD and raw big- or little-endian bytes, and adds string
 * checks, slicing, date formatting and a few Android helpers for the clipboard, bitmaps and
 * EditText spacing. The hex decoders index HEX_DECODE_TABLE, which the static block fills through
 * initDecodeTable before any method can run. The encoders index HEX_ENCODE_TABLE with nibble
 * values 0 to 15. Several helpers build on each other: parseSignedHex6 uses hexStringToBytes and
 * bytesToInt, and intToHex ends in bytesToHex.
 */
package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    public static final String LOG_TAG = "StringUtils";
    public static final String SALT = "saDP";
    /**
     * Indexed by character code. Entries not set by initDecodeTable stay 0, so a non-hex character
     * decodes as 0, and a code of 128 or more throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] HEX_DECODE_TABLE = new byte[128];
    public static byte[] HEX_ENCODE_TABLE;
    public static final int LONG_GROUP_SIZE = 9;
    public static final SimpleDateFormat DATE_TIME_COMPACT_FORMAT;
    public static final SimpleDateFormat DATE_TIME_FORMAT;
    public static final int SHORT_GROUP_SIZE = 4;
    public static final SimpleDateFormat SHORT_DATE_TIME_FORMAT;
    public static final SimpleDateFormat TIME_FORMAT;
    public static final SimpleDateFormat SLASH_DATE_TIME_FORMAT;

    static {
        // Must run before any decoding, since every hex reader looks values up in this table.
        StringUtils.initDecodeTable();
        StringUtils.HEX_ENCODE_TABLE = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};
        DATE_TIME_COMPACT_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SHORT_DATE_TIME_FORMAT = new SimpleDateFormat("yyMMddHHmmss");
        TIME_FORMAT = new SimpleDateFormat("HH:mm");
        SLASH_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    }

    /**
     * Writes the low byte first and stops once the remaining value is 0, leaving zero bytes at the
     * end. Example: (0x1234, 3) gives bytes 34 12 00, so the result is "341200". A negative input
     * never shifts down to 0 and fills all n bytes.
     */
    public static String intToHex(final int integer, final int n) {
        final byte[] array = new byte[n];
        int remaining = integer;
        for (int i = 0; i < n; ++i) {
            array[i] = (byte) (remaining & 0xFF);
            remaining >>= 8;
            if (remaining == 0) {
                break;
            }
        }
        return bytesToHex(array);
    }

    public static boolean isEmpty(final CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(final String s) {
        if (s == null) {
            return true;
        }
        return s.trim().length() == 0;
    }

    public static boolean isPhoneNumber(final String s) {
        // Accepts exactly 11 digits, where the first is 1 and the second is 3 to 9.
        return !TextUtils.isEmpty(s) && s.matches("^1[3456789]\\d{9}$");
    }

    /**
     * Appends the separator after every element, then cuts the last one off. Example: {"a","b"}
     * with "," builds "a,b," and returns "a,b". Null elements appear as "null".
     */
    public static String join(final String[] array, final String s) {
        if (array == null || array.length == 0) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            sb.append(array[i]);
            sb.append(s);
        }
        return sb.toString().substring(0, sb.toString().length() - s.length());
    }

    public static final String toTwoDigitHex(int n) {
        // Pads only a one-digit result. Values of 256 or more give longer strings, and negative
        // values give eight digits.
        final String hexString = Integer.toHexString(n);
        return hexString.length() == 1 ? "0" + hexString : hexString;
    }

    /**
     * Reads six hex characters as three big-endian bytes and treats bit 23 as the sign. Example:
     * "FFFFFE" is 16777214; bit 23 is set, so subtracting 16777216 gives -2. A wrong length
     * returns 0, which is also a valid result.
     */
    public static int parseSignedHex6(final String str) {
        Log.w("StringUtils", "parseHex6 num=" + str);
        if (!TextUtils.isEmpty(str) && str.length() == 6) {
            int bytesToInt = bytesToInt(hexStringToBytes(str));
            if ((bytesToInt & 0x800000) > 0) {
                bytesToInt -= 16777216;
            }
            return bytesToInt;
        }
        Log.w("StringUtils", "Wrong length: num=" + str + ", must be 6.");
        return 0;
    }

    /**
     * Exponents below 2 return base unchanged. bcdToDecimal only calls this with exponents of 1
     * or more.
     */
    public static int pow(final int base, final int exponent) {
        int result = base;
        for (int i = 1; i < exponent; ++i) {
            result *= base;
        }
        return result;
    }

    /**
     * charCount is a count of characters, so charCount / 2 bytes are read. Each character pair is
     * one byte, and the first pair is the low byte. For example, "3412" gives 0x1234.
     */
    public static int hexBytesToInt(final byte[] array, final int offset, final int charCount) {
        final int byteCount = charCount / 2;
        int result = 0;
        for (int i = 0; i < byteCount; ++i) {
            // + binds tighter than <<, so the byte-position shift applies to the whole
            // high-and-low nibble sum.
            result += (StringUtils.HEX_DECODE_TABLE[array[i * 2 + offset]] << 4) + StringUtils.HEX_DECODE_TABLE[array[i * 2 + offset + 1]] << i * 8;
        }
        return result;
    }

    public static void copyToClipboard(final String text, final Context context) {
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
        // Does nothing when the clipboard service is unavailable.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static String formatDate(final long n, String s) {
        // A null or empty pattern falls back to "yyyyMMdd".
        if (s == null || s.isEmpty()) {
            s = "yyyyMMdd";
        }
        return new SimpleDateFormat(s).format(new Date(n));
    }

    public static byte hexCharToByte(final char c) {
        return StringUtils.HEX_DECODE_TABLE[c];
    }

    /**
     * Same output as bytesToHex, but upper-case, and returns null for a null array.
     */
    public static String bytesToHexUpper(final byte[] array) {
        if (array == null) {
            return null;
        }
        final int length = array.length;
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; ++i) {
            if ((array[i] & 0xFF) < 16) {
                sb.append("0" + Integer.toHexString(array[i] & 0xFF));
            } else {
                sb.append(Integer.toHexString(array[i] & 0xFF));
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Returns 0 for null or malformed input, so a failure cannot be told apart from "0".
     */
    public static int parseIntSafe(final String s) {
        try {
            return Integer.parseInt(s);
        } catch (final Exception ex) {
            return 0;
        }
    }

    public static long parseLongSafe(final String s) {
        try {
            return Long.parseLong(s);
        } catch (final Exception ex) {
            return 0L;
        }
    }

    /**
     * Reads length packed BCD bytes, most significant first, two decimal digits per byte. Nibbles
     * above 9 are not rejected. More than 4 bytes can overflow int.
     */
    public static int bcdToDecimal(final byte[] array, final int offset, final int length) {
        int digits = length * 2;
        int result = 0;
        for (int i = 0; i < length; ++i) {
            final int pow = pow(10, digits - 1);
            int value = array[offset + i];
            // Adds 256 to negative bytes so they read as unsigned 0 to 255.
            if (value < 0) {
                value += 256;
            }
            // The high nibble carries the current power of ten and the low nibble one tenth of it.
            // Trace for {0x12,0x34}, length 2: 0x12 gives 1×1000 + 2×100 = 1200, then 0x34 gives
            // 3×10 + 4×1 = 34, for a total of 1234.
            result += value / 16 * pow + value % 16 * pow / 10;
            digits -= 2;
        }
        return result;
    }

    public static byte[] bitmapToPngBytes(final Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                // The byte array is copied out before the finally block flushes and closes the
                // stream.
                return byteArrayOutputStream.toByteArray();
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (final IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Lists the low 8 bits, most significant first. Example: 5 gives {0,0,0,0,0,1,0,1}.
     */
    public static int[] byteToBits(final int n) {
        final int[] array = new int[8];
        for (int i = 0; i < 8; ++i) {
            array[i] = (n >> 7 - i & 0x1);
        }
        return array;
    }

    public static String stripQuery(final String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // Cuts at the first character with code 63. Because the check is index > 0, a marker at
        // position 0 leaves the string unchanged.
        final int index = s.indexOf(63);
        if (index > 0) {
            return s.substring(0, index);
        }
        return s;
    }

    public static String formatCentsAsYuan(final long n) {
        // Divides by 100 as a float and formats with two decimals in the default locale's style.
        // Example: 12345 gives "123.45" in locales that use a dot.
        return String.format(Locale.getDefault(), "%.2f", n / 100.0f);
    }

    /**
     * Changes the field only when the text is 4 or 9 characters long. If selection is before the
     * end, a space is inserted before the last character ("1234" becomes "123 4", cursor 5).
     * Otherwise the last character is dropped ("1234" becomes "123", cursor 3). Returns the new
     * cursor position, or the unchanged length when nothing was rewritten.
     */
    public static int formatSpacedInput(final CharSequence charSequence, final EditText editText, final int selection) {
        final StringBuilder sb = new StringBuilder();
        int n = charSequence.length();
        int n3;
        if (selection < charSequence.length()) {
            final int length = charSequence.length();
            if (length == 4) {
                copyLeadingChars(4, sb, charSequence).append(" ").append(charSequence.charAt(4 - 1));
                final int n4 = n + 1;
                editText.setText(sb.toString());
                editText.setSelection(n4);
                n3 = n4;
            } else {
                n3 = n;
                if (length == 9) {
                    copyLeadingChars(9, sb, charSequence).append(" ").append(charSequence.charAt(9 - 1));
                    final int n5 = n + 1;
                    editText.setText(sb.toString());
                    editText.setSelection(n5);
                    n3 = n5;
                }
            }
        } else {
            final int length2 = charSequence.length();
            if (length2 == 4) {
                copyLeadingChars(4, sb, charSequence);
                final int n6 = n - 1;
                editText.setText(sb.toString());
                editText.setSelection(n6);
                n3 = n6;
            } else {
                n3 = n;
                if (length2 == 9) {
                    copyLeadingChars(9, sb, charSequence);
                    final int n7 = n - 1;
                    editText.setText(sb.toString());
                    editText.setSelection(n7);
                    n3 = n7;
                }
            }
        }
        return n3;
    }

    public static byte[] toBytes(final String s, final Charset charset) {
        if (s == null) {
            return null;
        }
        return s.getBytes(charset);
    }

    public static byte[] toUtf8Bytes(final String s) {
        return toBytes(s, Charset.forName("UTF-8"));
    }

    /**
     * Appends characters 0 to n-2, which is n-1 characters, to sb and returns sb. Example: n = 4
     * copies three characters. For n of 2 or less it returns a new empty builder and leaves sb
     * untouched.
     */
    public static StringBuilder copyLeadingChars(final int n, final StringBuilder sb, final CharSequence charSequence) {
        final int n2 = n - 2;
        if (n2 <= 0) {
            return new StringBuilder("");
        }
        for (int i = 0; i <= n2; ++i) {
            sb.append(charSequence.charAt(i));
        }
        return sb;
    }


    public static String extractSegment(String str) {
        // Accepts only 84-character input and returns characters 0–3 followed by 20–35, 20
        // characters in all.
        if (isBlank(str) || str.length() != 84) {
            return null;
        }
        return str.substring(0, 4) + str.substring(20, 36);
    }

    public static String formatTime(long time, SimpleDateFormat dateFormat) {
        if (dateFormat == null) {
            return "";
        }
        return dateFormat.format(new Date(time));
    }

    public static String formatDateWith(Date date, SimpleDateFormat format) {
        if (format == null || date == null) {
            return "";
        }
        return format.format(date);
    }

    /**
     * Takes the first occurrence of each marker. offset is added to the start index, usually the
     * length of start. For example, ("[", "]", "a[xy]b", 1) gives "xy".
     */
    public static String substringBetween(String start, String end, String text, int offset) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return null;
        }
        int indexOf = text.indexOf(start);
        if (indexOf < 0) {
            return null;
        }
        indexOf += offset;
        // The end marker is searched from the start of text, not after the start marker. An end
        // that occurs before the start therefore returns null.
        int indexOf2 = text.indexOf(end);
        if (indexOf >= indexOf2) {
            return null;
        }
        return text.substring(indexOf, indexOf2);
    }

    public static long parseDateMillis(String str, SimpleDateFormat dateFormat) {
        if (TextUtils.isEmpty(str) || dateFormat == null) {
            // Returns 0 for empty input, a null format or a parse failure.
            return 0;
        }
        try {
            return dateFormat.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Removes newlines, then URL-encodes the whole string as UTF-8 if any character is a control
     * code up to 0x1f or 127 and above. Otherwise the string is returned as is. Null gives the
     * text "null".
     */
    public static String encodeIfNonPrintable(String str) {
        if (str == null) {
            return "null";
        }
        String str3 = str.replace("\n", "");
        int length = str3.length();
        int i = 0;
        while (i < length) {
            char c = str3.charAt(i);
            if (c <= '\u001f' || c >= 127) {
                try {
                    return URLEncoder.encode(str3, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        return str3;
    }


    public static byte[] hexStringToBytes(final String s) {
        // Reads two characters per byte, high nibble first, and ignores a trailing odd character.
        // Example: "0AFF" gives {0x0A, 0xFF}.
        final int length = s.length() / 2;
        final byte[] array = new byte[length];
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < length; ++i) {
            array[i] = (byte) (hexCharToByte(charArray[i * 2]) << 4 | hexCharToByte(charArray[i * 2 + 1]));
        }
        return array;
    }

    public static int bytesToInt(final byte[] array) {
        return bytesToIntRange(array, 0, array.length);
    }

    /**
     * Big-endian: each byte shifts the result left by 8. Example: {0x01, 0x02} gives 258. With
     * more than four bytes, only the last four remain.
     */
    public static int bytesToIntRange(final byte[] array, int i, final int n) {
        int n2 = n + i;
        int n3 = 0;
        while (i < n2) {
            n3 = (n3 << 8 | (array[i] & 0xFF));
            ++i;
        }
        return n3;
    }

    public static String bytesToHex(final byte[] array) {
        return bytesToHexRange(array, 0, array.length);
    }

    /**
     * Emits two lower-case hex characters per byte, starting at offset n for n2 bytes.
     */
    public static String bytesToHexRange(final byte[] array, final int n, final int n2) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n2; ++i) {
            final int n3 = array[i + n] & 0xFF;
            if (n3 < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(n3));
        }
        return sb.toString();
    }

    /**
     * Maps character codes 48–57 to 0–9 and codes 97–102 and 65–70 to 10–15, so both letter cases
     * decode alike.
     */
    public static void initDecodeTable() {
        for (int i = 0; i <= 9; ++i) {
            StringUtils.HEX_DECODE_TABLE[i + 48] = (byte) i;
        }
        for (int j = 0; j <= 5; ++j) {
            StringUtils.HEX_DECODE_TABLE[j + 97] = (byte) (10 + j);
        }
        for (int k = 0; k <= 5; ++k) {
            StringUtils.HEX_DECODE_TABLE[k + 65] = (byte) (10 + k);
        }
    }

    /**
     * Takes the low byte first and writes its high nibble before its low nibble, giving n2*2
     * output bytes. The shift is arithmetic, so a negative input never runs out of set bits.
     */
    public static byte[] intToHexBytes(final int n, final int n2) {
        final byte[] array = new byte[n2 * 2];
        int n3 = n;
        for (int i = 0; i < n2; ++i) {
            array[i * 2] = StringUtils.HEX_ENCODE_TABLE[(n3 & 0xF0) >> 4];
            array[i * 2 + 1] = StringUtils.HEX_ENCODE_TABLE[n3 & 0xF];
            n3 >>= 8;
        }
        return array;
    }

    /**
     * Fills from the last byte backwards and stops once n reaches 0, leaving leading zero bytes.
     * Subtracting the two digits first makes the division by 100 exact. Example: (1234, 3) gives
     * {0x00, 0x12, 0x34}.
     */
    public static byte[] intToBcd(int n, final int n2) {
        final byte[] array = new byte[n2];
        for (int i = 1; i <= n2; ++i) {
            final int n3 = n % 100;
            array[n2 - i] = (byte) ((n3 / 10) * 16 + (n3 % 10));
            n -= n3;
            if (n == 0) {
                break;
            }
            n /= 100;
        }
        return array;
    }

    public static byte[] intToBytesBigEndian(final int n, final int n2) {
        final byte[] array = new byte[n2];
        for (int i = 0; i < n2; ++i) {
            // Most significant byte first. Example: (258, 2) gives {0x01, 0x02}.
            array[i] = (byte) (n >> (n2 - i - 1) * 8 & 0xFF);
        }
        return array;
    }

    /**
     * Like intToHexBytes, but once n is 0 or negative each remaining pair is written as 48, 48. A
     * negative input therefore writes only 48 bytes from the start.
     */
    public static byte[] intToHexBytesPadded(int n, final int n2) {
        final byte[] array = new byte[n2 * 2];
        for (int i = 0; i < n2; ++i) {
            if (n > 0) {
                array[i * 2] = StringUtils.HEX_ENCODE_TABLE[(n & 0xF0) >> 4];
                array[i * 2 + 1] = StringUtils.HEX_ENCODE_TABLE[n & 0xF];
                n >>= 8;
            } else {
                array[i * 2] = 48;
                array[i * 2 + 1] = 48;
            }
        }
        return array;
    }

    /**
     * Least significant byte first. Example: (258, 2) gives {0x02, 0x01}.
     */
    public static byte[] intToBytesLittleEndian(int n, final int n2) {
        final byte[] array = new byte[n2];
        for (int i = 0; i < n2; ++i) {
            array[i] = (byte) (n & 0xFF);
            n >>= 8;
        }
        return array;
    }
}
