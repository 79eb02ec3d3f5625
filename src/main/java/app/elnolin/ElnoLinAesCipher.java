/*
 * Adapts the TEE-backed agent to the ClientConfig.Encryptor interface. encrypt and decrypt take
 * the client key from cacheKey.value and the IV string from cacheKey.key, turn the IV into bytes
 * with ByteCodec.toBytes, and pass both to ElnoLinTeeAgent. Agent failures are rethrown as
 * AesCipherException carrying only the message. Both legacy methods reject every call.
 */
package app.elnolin;

import app.network5.ClientConfig;
import app.util2.ByteCodec;

import com.jalrovik.network.exception.ElnoLinException;
import com.nearme.network.exception.AesCipherException;

/**
 * @des 依赖 crypt 实现 ClientConfig.Encryptor
 **/
public class ElnoLinAesCipher implements ClientConfig.Encryptor {
    public static final String UNSUPPORTED_MESSAGE = "unsupported";

    @Override
    public byte[] decrypt(byte[] data, ClientConfig.CacheKey cacheKey) throws AesCipherException {
        // The fields cross over: cacheKey.value is the client key and cacheKey.key is the IV
        // string.
        return decryptWithTee(cacheKey.value, data, cacheKey.key);
    }

    /**
     * The agent must have been initialised for clientKey first; otherwise its "please init first"
     * error reaches the caller here as an AesCipherException.
     */
    public final byte[] encryptWithTee(String clientKey, byte[] content, String iv) throws AesCipherException {
        byte[] bytes = ByteCodec.toBytes(iv);
        try {
            return ElnoLinTeeAgent.encrypt(clientKey, bytes, content);
        } catch (ElnoLinException e) {
            // Only the message is kept; the ElnoLinException is not attached as the cause.
            throw new AesCipherException(e.getMessage());
        }
    }

    @Override
    public byte[] decryptLegacy(byte[] data, String iv) throws AesCipherException {
        throw new AesCipherException(UNSUPPORTED_MESSAGE);
    }

    @Override
    public byte[] encrypt(byte[] data, ClientConfig.CacheKey cacheKey) throws AesCipherException {
        return encryptWithTee(cacheKey.value, data, cacheKey.key);
    }

    public final byte[] decryptWithTee(String clientKey, byte[] content, String iv) throws AesCipherException {
        byte[] bytes = ByteCodec.toBytes(iv);
        try {
            return ElnoLinTeeAgent.decrypt(clientKey, bytes, content);
        } catch (ElnoLinException e) {
            throw new AesCipherException(e.getMessage());
        }
    }

    @Override
    public byte[] encryptLegacy(byte[] data, String iv) throws AesCipherException {
        throw new AesCipherException(UNSUPPORTED_MESSAGE);
    }
}
