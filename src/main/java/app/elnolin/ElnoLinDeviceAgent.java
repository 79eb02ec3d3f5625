/*
 * Keeps one ServiceBasedDevice per app key in a static concurrent map and runs AES-GCM operations
 * through it. init builds a device from an ElnoLinInitParam, choosing the test or production
 * environment from AppInfo, and stores it under param.appKey. encrypt, decrypt and
 * getCipherMaterial then look the device up by that key, ask it for a new EngineAesGCMCipher and
 * run one operation. init must therefore run for a key before any cipher call that uses it;
 * unknown keys fail with ElnoLinException.
 */
package app.elnolin;

import common.AppInfo;
import app.util6.Logger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorvirel.crypto.engine.EngineAesGCMCipher;
import com.lorvirel.crypto.entity.ConfigureEntity;
import com.lorvirel.crypto.enums.EnvironmentType;
import com.lorvirel.crypto.exception.AuthException;
import com.lorvirel.crypto.scheme.ServiceBasedDevice;
import com.jalrovik.network.elnoLin.ElnoLinInitParam;
import com.jalrovik.network.exception.ElnoLinException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ElnoLinDeviceAgent {
    public static final String TAG = "ElnoLinDeviceAgent";
    /**
     * Static and shared across the process; calling init again with the same appKey replaces the
     * earlier device.
     */
    public static Map<String, ServiceBasedDevice> devices = new ConcurrentHashMap<>();

    public static void init(Context context, ElnoLinInitParam initParam) throws ElnoLinException {
        // The field starts non-null, but it is public and not final, so it can be reassigned; this
        // check recreates the map in that case.
        if (devices == null) {
            devices = new ConcurrentHashMap<>();
        }
        ServiceBasedDevice device = createDevice(context, initParam);
        devices.put(initParam.appKey, device);
    }

    public static ServiceBasedDevice createDevice(Context context, ElnoLinInitParam param) throws ElnoLinException {
        if (TextUtils.isEmpty(param.appKey)) {
            throw new ElnoLinException("publicKey is empty");
        }

        try {
            ConfigureEntity configureEntity = ConfigureEntity.newBuilder()
                    .setPublicKey(param.appKey)
                    .setEnvironment(AppInfo.isTestEnvironment() ? EnvironmentType.TEST : EnvironmentType.PRODUCT)
                    .setContext(context)
                    .setRemoteAttestationType(param.toRemoteAttestationType())
                    .build();
            return new ServiceBasedDevice(configureEntity);
        } catch (AuthException e) {
            Logger.error(TAG, e.getMessage());
            // The message is logged, then the AuthException is kept as the cause of the rethrown
            // error.
            throw new ElnoLinException(e);
        }
    }

    public static boolean isInitialized(String clientKey) {
        // Only reports whether a device is registered under the key; it never creates one.
        if (TextUtils.isEmpty(clientKey) || devices == null || !devices.containsKey(clientKey)) {
            return false;
        }
        return true;
    }

    public static byte[] encrypt(String clientKey, byte[] iv, @NonNull byte[] content) throws ElnoLinException {
        try {
            return getCipher(clientKey, iv).encrypt(content);
        } catch (Exception e) {
            // Any failure, including an ElnoLinException from getCipher, is wrapped again, so the
            // cause seen by callers may itself be an ElnoLinException.
            throw new ElnoLinException(e);
        }
    }

    public static byte[] decrypt(String clientKey, byte[] iv, @NonNull byte[] content) throws ElnoLinException {
        try {
            return getCipher(clientKey, iv).decrypt(content);
        } catch (Exception e) {
            throw new ElnoLinException(e);
        }
    }

    public static byte[] getCipherMaterial(String clientKey) throws ElnoLinException {
        // A null IV is passed because no content is encrypted or decrypted here.
        return getCipher(clientKey, null).getCipherMaterial();
    }


    public static EngineAesGCMCipher getCipher(String clientKey, byte[] iv) throws ElnoLinException {
        if (TextUtils.isEmpty(clientKey)) {
            throw new ElnoLinException("publicKey is empty");
        }
        try {
            // Each call builds a fresh cipher object from the device and the given IV.
            return getDevice(clientKey).newEngineAesGCMCipher(iv);
        } catch (Exception e) {
            throw new ElnoLinException(e);
        }
    }

    public static ServiceBasedDevice getDevice(String clientKey) throws ElnoLinException {
        if (devices == null || !devices.containsKey(clientKey)) {
            throw new ElnoLinException("please init first");
        }
        return devices.get(clientKey);
    }

}
