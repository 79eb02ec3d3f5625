// Stand-in for the closed TEE SDK (com.lorvirel.crypto; not rebuilt): AES-GCM under the device's data key, done here with javax.crypto.
package com.lorvirel.crypto.engine;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class EngineAesGCMCipher {
    private static final int TAG_BITS = 128;

    private final SecretKey key;
    private final byte[] iv;

    public EngineAesGCMCipher(SecretKey key, byte[] iv) {
        this.key = key;
        this.iv = iv == null ? null : iv.clone();
    }

    public byte[] encrypt(byte[] content) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(content);
    }

    public byte[] decrypt(byte[] content) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE).doFinal(content);
    }

    /**
     * The data key as the server receives it. With no server to wrap it for, the raw key.
     */
    public byte[] getCipherMaterial() {
        return key.getEncoded();
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        if (iv == null) {
            throw new GeneralSecurityException("no iv");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key, new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
