package com.cyvonia.nfccard.emoney;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import app.util6.Logger;

import java.io.IOException;

public class BCALibrary {
    private static final String TAG = "BCALibrary";
    /**
     * Shared by all instances; sendContactlessAPDU returns an empty string while this is null.
     */
    public static Tag myTag;
    public static final char[] HEX_DIGITS;

    static {
        // Runs once at class initialisation, before any native method can be called; if loading
        // fails, initialisation fails.
        System.loadLibrary("bca");
        HEX_DIGITS = new char[]{'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    }

    /**
     * Native mutation check.
     *
     * @return mutation result
     */
    public native String C_BCACheckMutation();
    /**
     * Native balance check.
     *
     * @return balance result
     */
    public native int C_BCACheckBalance();
    /**
     * Native card check.
     *
     * @return card number result
     */
    public native String C_BCAIsMyCard();
    /**
     * Converts bytes to an upper-case hex string.
     *
     * @param bytes bytes to convert
     * @return hex string of the bytes
     */
    public static String Bytes2Hexchar(byte[] bytes) {
        char[] buf = new char[bytes.length*2];
        int c = 0;
        for (byte b : bytes) {
            // Shifting and masking keeps only the high nibble even for negative bytes, so (byte)
            // 0xAB gives 'a' then 'b', upper-cased to "AB".
            buf[c++] = HEX_DIGITS[(b >>> 4) & 0x0f];
            buf[c++] = HEX_DIGITS[b & 0x0f];
        }
        return new String(buf).toUpperCase();
    }

    /**
     * Converts a hex string to bytes; an odd leading digit becomes its own byte.
     *
     * @param hexchar hex string
     * @return bytes of the hex string
     */
    public static byte[] Hexchar2Bytes(String hexchar) {
        int len = hexchar.length();
        byte[] data = new byte[(len + 1) / 2];
        int i = 0;
        // With an odd length the first digit alone fills byte 0 and later pairs are read one
        // character earlier, so "ABC" gives {0x0A, 0xBC}.
        if (len % 2 == 1) {
            data[i++] = (byte) Hexchar2Decimal(hexchar.charAt(0));
        }
        for (; i < data.length; i++) {
            data[i] = (byte) (Hexchar2Decimal(hexchar.charAt(i * 2 - len%2)) << 4 | Hexchar2Decimal(hexchar.charAt(i * 2 + 1 - len%2)));
        }
        return data;
    }

    /**
     * Hexchar2Decimal convert character hex to decimal
     *
     * @param chr hex character
     * @return numeric of hexchar, 0 for non-hex characters
     */
    public static int Hexchar2Decimal(final char chr) {
        if(chr >= '0' && chr <= '9') {
            return (chr - '0');
        }
        if(chr >= 'A' && chr <= 'F') {
            return (chr - 'A' + 10);
        }
        if(chr >= 'a' && chr <= 'f') {
            return (chr - 'a' + 10);
        }
        return 0;
    }

    /**
     * Returns the reply as upper-case hex, or an empty string for a null tag or APDU, a tag
     * without IsoDep, a null reply, or any thrown error.
     */
    public String sendContactlessAPDU(String apdu, int timeoutMs) {
        try {
            if (myTag == null || apdu == null) {
                return "";
            }
            byte[] data = Hexchar2Bytes(apdu);
            IsoDep tech = IsoDep.get(myTag);
            if (tech == null) {
                return "";
            }
            byte[] bytes = tech.transceive(data);
            if (bytes == null) {
                return "";
            }
            return Bytes2Hexchar(bytes);
        } catch (IOException e) {
            Logger.error(TAG, "sendContactlessAPDU IOException: " + e.getMessage(), e);
            return "";
        } catch (Throwable e) {
            Logger.error(TAG, "sendContactlessAPDU error: " + e.getClass().getSimpleName() + ": " + e.getMessage(), e);
            return "";
        }
    }

}
