// Stand-in for the closed TEE SDK (com.lorvirel.crypto, device key store and remote attestation; not rebuilt): one device holding a fresh AES data key.
package com.lorvirel.crypto.scheme;

import com.lorvirel.crypto.engine.EngineAesGCMCipher;
import com.lorvirel.crypto.entity.ConfigureEntity;
import com.lorvirel.crypto.exception.AuthException;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class ServiceBasedTEE {
    private final SecretKey dataKey;

    public ServiceBasedTEE(ConfigureEntity configure) throws AuthException {
        if (configure == null || configure.getContext() == null) {
            throw new AuthException("context is null");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            dataKey = generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new AuthException(e);
        }
    }

    public EngineAesGCMCipher newEngineAesGCMCipher(byte[] iv) {
        return new EngineAesGCMCipher(dataKey, iv);
    }
}
