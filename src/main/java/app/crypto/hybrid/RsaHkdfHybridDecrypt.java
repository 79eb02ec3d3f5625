/*
 * Undoes the RSA-KEM plus AEAD scheme. The leading modulus-length bytes of a ciphertext are
 * decrypted with raw RSA into a seed. HKDF turns that seed, the stored salt and the caller's
 * contextInfo into a key sized by the AEAD factory, and the AEAD opens the remaining bytes. The
 * constructor checks the key's modulus before setting any field. Decryption only yields the
 * plaintext when salt, HMAC algorithm, factory and contextInfo all match the encrypting side.
 */
package app.crypto.hybrid;

import aead.AeadFactory;

import crypto.AeadPrimitive;
import crypto.HybridDecrypt;

import cryptoutil.Hkdf;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPrivateKey;

import javax.crypto.Cipher;

public final class RsaHkdfHybridDecrypt implements HybridDecrypt {

    public final RSAPrivateKey privateKey;
    public final String hkdfHmacAlgo;
    public final byte[] hkdfSalt;
    public final AeadFactory aeadFactory;


    public RsaHkdfHybridDecrypt(
            final RSAPrivateKey recipientPrivateKey,
            final String hkdfHmacAlgo,
            final byte[] hkdfSalt,
            AeadFactory aeadFactory) throws GeneralSecurityException {
        RsaModulusUtil.checkModulus(recipientPrivateKey.getModulus());
        this.privateKey = recipientPrivateKey;
        this.hkdfSalt = hkdfSalt;
        this.hkdfHmacAlgo = hkdfHmacAlgo;
        this.aeadFactory = aeadFactory;
    }

    @Override
    public byte[] decrypt(final byte[] ciphertext, final byte[] contextInfo)
            throws GeneralSecurityException {
        final int modulusLength = RsaModulusUtil.modulusLength(privateKey.getModulus());
        // Decompose KEM-DEM ciphertext.
        if (ciphertext.length < modulusLength) {
            // The input is too short to hold the full KEM block, so it fails before any RSA or
            // HKDF work.
            throw new GeneralSecurityException(
                    String.format(
                            "Ciphertext must be of at least size %d bytes, but got %d",
                            modulusLength, ciphertext.length));
        }
        // Example: with modulusLength 256, a 300-byte ciphertext gives 256 KEM bytes and a 44-byte
        // AEAD part. A 256-byte ciphertext passes the check above and leaves an empty AEAD part.
        ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
        byte[] kemBytes = new byte[modulusLength];
        buffer.get(kemBytes);

        // NoPadding returns the raw RSA result, which equals the encrypt side's seed only when the
        // key pair matches.
        final Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] seed = cipher.doFinal(kemBytes);

        // RSA-KEM: seed -> KDF -> symmetric key.
        byte[] symmetricKey = Hkdf.computeKey(hkdfHmacAlgo, seed, hkdfSalt, contextInfo, aeadFactory.keySize());

        AeadPrimitive aead = aeadFactory.create(symmetricKey);
        byte[] dekBytes = new byte[buffer.remaining()];
        buffer.get(dekBytes);
        // This is the same EMPTY_AAD constant that the encrypt side passes; contextInfo affects
        // only the derived key, not the associated data.
        return aead.decrypt(dekBytes, RsaModulusUtil.EMPTY_AAD);
    }
}
