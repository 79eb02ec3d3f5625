package serviceimpl;

import app.network5.ClientConfig;

import com.nearme.network.exception.AesCipherException;

/**
 * The encryptor ServiceHolder holds until the TEE cipher is installed (NetworkServices does that on
 * first use): it has no key of its own, so every call fails.
 */
public class DefaultServiceImpl implements ClientConfig.Encryptor {
    public static final String NOT_INSTALLED = "no encryptor installed";

    @Override
    public byte[] encrypt(byte[] bytes, ClientConfig.CacheKey key) throws AesCipherException {
        throw new AesCipherException(NOT_INSTALLED);
    }

    @Override
    public byte[] encryptLegacy(byte[] bytes, String secret) throws AesCipherException {
        throw new AesCipherException(NOT_INSTALLED);
    }

    @Override
    public byte[] decrypt(byte[] bytes, ClientConfig.CacheKey key) throws AesCipherException {
        throw new AesCipherException(NOT_INSTALLED);
    }

    @Override
    public byte[] decryptLegacy(byte[] bytes, String secret) throws AesCipherException {
        throw new AesCipherException(NOT_INSTALLED);
    }
}
