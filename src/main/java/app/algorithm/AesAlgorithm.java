package app.algorithm;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Serializes like DefaultAlgorithm, then seals the bytes with AES-GCM under a key made for this
 * process (a random 12-byte IV leads each record). Entries written by an earlier process cannot be
 * read and count as misses.
 */
public class AesAlgorithm extends DefaultAlgorithm {

    private static final int IV_LENGTH = 12;
    private static SecretKey processKey;
    private final SecureRandom random = new SecureRandom();

    private static synchronized SecretKey key() throws GeneralSecurityException {
        if (processKey == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            processKey = generator.generateKey();
        }
        return processKey;
    }

    @Override
    public byte[] encode(Object value) throws IOException {
        byte[] plain = super.encode(value);
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Object decode(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length <= IV_LENGTH) {
            throw new IOException("record too short");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
            return super.decode(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
