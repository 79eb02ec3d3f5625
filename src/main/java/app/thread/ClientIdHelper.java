/*
 * Builds an uppercase 32-character MD5 hex of a fixed prefix, the device id and the cached OUID;
 * getShortHash returns characters 8 to 23 of it.
 */
package app.thread;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.DigestUtils;

import com.jalrovik.clientid.OpenIdUtils;

public class ClientIdHelper {

    public static String getHashedId() {
        return DigestUtils.md5HexOfString("SALT_PLACEHOLDER" + DeviceUtils.getDeviceId(AppUtils.getAppContext()) + OpenIdUtils.getOuidFromCache()).
                toUpperCase();
    }

    public static String getShortHash() {
        String hashedId = getHashedId();
        return hashedId.substring(8, 24);
    }
}
