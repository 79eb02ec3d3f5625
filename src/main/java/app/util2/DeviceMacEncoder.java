package app.util2;

import android.text.TextUtils;

/**
 * The MAC address as the statistics' common "mac" field carries it: Base64 of its text, empty
 * when there is none.
 */
public class DeviceMacEncoder {
    public static String encode(String mac) {
        return TextUtils.isEmpty(mac) ? "" : Base64Utils.encodeBase64(mac);
    }
}
