package app.elnolin;

import common.AppInfo;
import app.util6.Logger;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorvirel.crypto.engine.EngineAesGCMCipher;
import com.lorvirel.crypto.entity.ConfigureEntity;
import com.lorvirel.crypto.enums.EnvironmentType;
import com.lorvirel.crypto.exception.AuthException;
import com.lorvirel.crypto.scheme.ServiceBasedTEE;
import com.jalrovik.network.elnoLin.ElnoLinInitParam;
import com.jalrovik.network.exception.ElnoLinException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @des 云端密钥TEE管理
 */

public class ElnoLinTeeAgent {
    /**
     * Same shape as ElnoLinDeviceAgent but backed by ServiceBasedTEE. This is the agent
     * ElnoLinAesCipher calls.
     */
    public static final String TAG = "ElnoLinTeeAgent";
    /**
     * Stays null until the first init; every lookup before that fails with "please init first".
     */
    public static Map<String, ServiceBasedTEE> devices;

    public static void init(Context context, ElnoLinInitParam initParam) throws ElnoLinException {
        // The first init creates the map. Later calls reuse it and overwrite any entry that has
        // the same appKey.
        if (devices == null) {
            devices = new ConcurrentHashMap<>();
        }
        ServiceBasedTEE device = createDevice(context, initParam);
        devices.put(initParam.appKey, device);
    }

    public static ServiceBasedTEE createDevice(Context context, ElnoLinInitParam param) throws ElnoLinException {
        // Unlike ElnoLinDeviceAgent, an empty app key is not rejected here. It is passed to
        // the builder unchanged.
        try {
            ConfigureEntity configureEntity = ConfigureEntity.newBuilder()
                    .setPublicKey(param.appKey)
                    .setEnvironment(AppInfo.isTestEnvironment() ? EnvironmentType.TEST : EnvironmentType.PRODUCT)
                    .setContext(context)
                    .setRemoteAttestationType(param.toRemoteAttestationType())
                    .build();
            return new ServiceBasedTEE(configureEntity);
        } catch (AuthException e) {
            Logger.error(TAG, e.getMessage());
            throw new ElnoLinException(e);
        }
    }

    public static byte[] encrypt(String clientKey, byte[] iv, @NonNull byte[] content) throws ElnoLinException {
        try {
            // Errors are wrapped a second time, so a failed lookup reaches callers as an
            // ElnoLinException whose cause is another ElnoLinException.
            return getCipher(clientKey, iv).encrypt(content);
        } catch (Exception e) {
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
        return getCipher(clientKey, null).getCipherMaterial();
    }

    /**
     * There is no empty-key check here. An empty key fails only if nothing was registered under
     * it, and the getDevice error is wrapped again.
     */
    public static EngineAesGCMCipher getCipher(String clientKey, byte[] iv) throws ElnoLinException {
        try {
            return getDevice(clientKey).newEngineAesGCMCipher(iv);
        } catch (Exception e) {
            throw new ElnoLinException(e);
        }
    }

    public static ServiceBasedTEE getDevice(String clientKey) throws ElnoLinException {
        if (devices == null || !devices.containsKey(clientKey)) {
            throw new ElnoLinException("please init first");
        }
        return devices.get(clientKey);
    }


}
