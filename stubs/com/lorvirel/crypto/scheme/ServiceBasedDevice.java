// Stand-in for the closed TEE SDK (com.lorvirel.crypto, device key store and remote attestation; not rebuilt): one device holding
// the AES data key of its app key; like a device's key store, the key made for an app key is kept for the process.
package com.lorvirel.crypto.scheme;

import com.lorvirel.crypto.engine.EngineAesGCMCipher;
import com.lorvirel.crypto.entity.ConfigureEntity;
import com.lorvirel.crypto.exception.AuthException;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class ServiceBasedDevice {
    private static final java.util.Map<String, SecretKey> KEYS = new java.util.concurrent.ConcurrentHashMap<>();

    private final SecretKey dataKey;

    public ServiceBasedDevice(ConfigureEntity configure) throws AuthException {
        if (configure == null || configure.getContext() == null) {
            throw new AuthException("context is null");
        }
        String appKey = String.valueOf(configure.getPublicKey());
        SecretKey key = KEYS.get(appKey);
        if (key == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
            } catch (GeneralSecurityException e) {
                throw new AuthException(e);
            }
            SecretKey earlier = KEYS.putIfAbsent(appKey, key);
            if (earlier != null) {
                key = earlier;
            }
        }
        dataKey = key;
    }

    public EngineAesGCMCipher newEngineAesGCMCipher(byte[] iv) {
        return new EngineAesGCMCipher(dataKey, iv);
    }
}
