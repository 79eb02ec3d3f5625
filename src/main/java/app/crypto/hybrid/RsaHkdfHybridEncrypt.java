/*
 * Encrypts for an RSA public key in two parts. A random block encrypted with raw RSA forms the
 * key-encapsulation part. The same block, run through HKDF with the stored salt and the caller's
 * contextInfo, keys an AEAD that seals the plaintext. The output is the RSA block followed by the
 * AEAD output, the layout RsaHkdfHybridDecrypt splits apart. The constructor checks the modulus
 * before assigning any field.
 */
package app.crypto.hybrid;

import aead.AeadFactory;

import crypto.AeadPrimitive;
import crypto.HybridEncrypt;

import cryptoutil.Hkdf;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public final class RsaHkdfHybridEncrypt implements HybridEncrypt {

    public final RSAPublicKey publicKey;
    public final String hkdfHmacAlgo;
    public final byte[] hkdfSalt;
    public final AeadFactory aeadFactory;

    public RsaHkdfHybridEncrypt(
            final RSAPublicKey recipientPublicKey,
            final String hkdfHmacAlgo,
            final byte[] hkdfSalt,
            AeadFactory aeadFactory) throws GeneralSecurityException {
        RsaModulusUtil.checkModulus(recipientPublicKey.getModulus());
        this.publicKey = recipientPublicKey;
        this.hkdfHmacAlgo = hkdfHmacAlgo;
        this.hkdfSalt = hkdfSalt;
        this.aeadFactory = aeadFactory;
    }

    @Override
    public byte[] encrypt(final byte[] plaintext, final byte[] contextInfo)
            throws GeneralSecurityException {
        // The same seed bytes go to RSA and to HKDF, so the receiver can rebuild the symmetric key
        // from the RSA block alone.
        byte[] seed = RsaModulusUtil.randomBlock(publicKey.getModulus());
        final Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The decrypt side reads exactly modulusLength bytes as this block, so its length must
        // equal the modulus length for the split to line up.
        byte[] kemBytes = cipher.doFinal(seed);
        // RSA-KEM: seed -> KDF -> symmetric key.
        byte[] symmetricKey = Hkdf.computeKey(hkdfHmacAlgo, seed, hkdfSalt, contextInfo, aeadFactory.keySize());

        // DEM: symmetric key -> AEAD context, encrypt data.
        AeadPrimitive aead = aeadFactory.create(symmetricKey);
        byte[] demBytes = aead.encrypt(plaintext, RsaModulusUtil.EMPTY_AAD);

        // Ciphertext -> kemBytes + demBytes
        return ByteBuffer.allocate(kemBytes.length + demBytes.length)
                .put(kemBytes)
                .put(demBytes)
                .array();
    }
}
