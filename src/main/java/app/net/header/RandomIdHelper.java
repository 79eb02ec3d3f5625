/*
 * Returns a device-level random ID kept in shared preferences, creating and saving one on first
 * use. Later calls return the saved string without regenerating it.
 */
package app.net.header;

import android.text.TextUtils;

import app.util6.HashUtils;
import app.util6.AppContextProvider;
import app.util6.Logger;

import app.storage.SharedPrefsHelper;

import java.security.SecureRandom;
import java.util.UUID;

public class RandomIdHelper {

    public static final String RAND_ID_KEY = "rand_221229";

    /**
     * Synchronized so that two threads making the first call cannot both see an empty value and
     * save different IDs.
     */
    public static synchronized String getRandomId() {
        String randomIv = SharedPrefsHelper.INSTANCE
                .getStringWithDefault(AppContextProvider.INSTANCE.getContext(), RAND_ID_KEY, "");

        if (!TextUtils.isEmpty(randomIv)) {
            Logger.debug("RandomIdHelper", "old randrom id=" + randomIv);
            return randomIv;
        }

        SecureRandom secureRandom = new SecureRandom();
        secureRandom.setSeed(System.currentTimeMillis() + 168584);
        long random = secureRandom.nextLong();
        UUID uuid = UUID.randomUUID();
        // The stored ID is a random long and a random UUID joined by "-", passed through
        // HashUtils.encryptPassword.
        String id = HashUtils.INSTANCE.encryptPassword(random + "-" + uuid);

        SharedPrefsHelper.INSTANCE.setValue(RAND_ID_KEY, id);
        return id;
    }
}
