/*
 * Keeps one X.509 certificate on hand for its public key and stores it encrypted on the device.
 * The constructor runs ensureCertificate. That first restores a saved copy by splitting off the
 * IV, decrypting with an AES-GCM key held in the Android keystore and checking validity. Only if
 * that leaves no certificate does upgradeCertificate fetch one over HTTP, verify it against the
 * platform trust store, encrypt it and save it. getPublicKey repeats this when the certificate is
 * missing and fetches again when it has expired. The certificate field is the shared state that
 * these paths write.
 */
package cert.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import crypto.kit.CertificatePreferences;
import andes.kit.crypto.HttpHelper;
import andes.kit.crypto.KitLog;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import crypto.constants.StatusCodes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Android 6.0 及以上版本证书存储实现
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CertificateStore {
    /**
     * Passed as the tag to KitLog.error in upgradeCertificate.
     */
    public static final String LOG_TAG = "a";
    /**
     * Stored blobs hold these IV bytes first, then the ciphertext and the 16-byte GCM tag. For
     * example, a 1000-byte input gives 12 + 1000 + 16 = 1028 bytes before Base64.
     */
    public static final int IV_LENGTH = 12;
    public final Context context;
    /**
     * Null until a restore or fetch succeeds, and a failed attempt leaves it as it was, so
     * getPublicKey can return null.
     */
    public X509Certificate certificate;

    /**
     * Building an instance may already do keystore work and a network request, because
     * ensureCertificate runs here.
     */
    public CertificateStore(@NonNull Context context) {
        this.context = context;
        ensureCertificate();
    }
    public final byte[] decrypt(byte[] iv, byte[] encryptedData) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, UnrecoverableKeyException, CertificateException, KeyStoreException, IOException, NoSuchProviderException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // 128 is the GCM tag length in bits, matching the 16-byte tag appended on encryption. A
        // changed blob or a different key makes doFinal throw AEADBadTagException, which is a
        // BadPaddingException.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        SecretKey secretKey = getOrCreateSecretKey();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
        return cipher.doFinal(encryptedData);
    }
    public final String encrypt(byte[] certData) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, UnrecoverableKeyException, CertificateException, KeyStoreException, IOException, NoSuchProviderException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        SecretKey secretKey = getOrCreateSecretKey();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The keystore makes a fresh random IV on every call, because the same IV must not be
        // reused with the same GCM key.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(certData);
        // Puts the IV first and then the ciphertext with its tag in one array, the order
        // restoreCertificate expects when it splits at IV_LENGTH.
        byte[] cipherData = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, cipherData, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, cipherData, IV_LENGTH, encrypted.length);
        // NO_WRAP keeps the Base64 text on one line, and the readers decode with the same flag.
        return Base64.encodeToString(cipherData, Base64.NO_WRAP);
    }
    public final X509Certificate parseCertificate(byte[] certData) throws CertificateException {
        ByteArrayInputStream bis = new ByteArrayInputStream(certData);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Reads one certificate from the bytes. Malformed input throws CertificateException, which
        // both callers catch.
        X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(bis);
        try {
            // Closing a ByteArrayInputStream has no effect, so this catch only satisfies the
            // checked IOException.
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return certificate;
    }
    public final void loadStoredCertificate() throws InvalidAlgorithmParameterException, UnrecoverableKeyException, NoSuchPaddingException, IllegalBlockSizeException, CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, BadPaddingException, NoSuchProviderException, InvalidKeyException {
        SharedPreferences sp = context.getSharedPreferences("andes_crypto_kit_sp", Context.MODE_PRIVATE);
        String encodedData = sp.getString("certificate_info", null);
        byte[] certInfo = Base64.decode(encodedData, Base64.NO_WRAP);
        byte[] iv = Arrays.copyOf(certInfo, IV_LENGTH);
        byte[] encryptedData = Arrays.copyOfRange(certInfo, IV_LENGTH, certInfo.length);
        byte[] certData = decrypt(iv, encryptedData);
        ByteArrayInputStream bis = new ByteArrayInputStream(certData);
    }
    public final SecretKey getOrCreateSecretKey() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, KeyStoreException, CertificateException, IOException, UnrecoverableKeyException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded, with a null parameter, before its aliases can be
        // queried.
        keyStore.load(null);
        final String alias = "andes_crypto_kit_key";
        // The first call creates the key under this alias. Later calls, even after a restart, get
        // the same key, so blobs saved earlier still decrypt.
        if (keyStore.containsAlias(alias)) {
            return (SecretKey) keyStore.getKey(alias, null);
        } else {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // Purpose, block mode and padding must match the AES/GCM/NoPadding transformation that
            // encrypt and decrypt use, or the keystore refuses to initialise the cipher.
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            return keyGenerator.generateKey();
        }

    }

    public PublicKey getPublicKey() {
        if (certificate != null) {
            try {
                // An expired or not-yet-valid certificate triggers a fresh fetch instead of having
                // its key returned.
                certificate.checkValidity();
                return certificate.getPublicKey();
            } catch (CertificateExpiredException | CertificateNotYetValidException e) {
                upgradeCertificate();
                return this.certificate == null ? null : this.certificate.getPublicKey();
            }
        } else {
            // With no certificate in memory, tries the stored copy and then the network. The
            // result is null when both fail.
            ensureCertificate();
            return this.certificate == null ? null : this.certificate.getPublicKey();
        }
    }

    public final void ensureCertificate() {
        // The saved copy is tried first, so the network is only used when nothing usable is
        // stored. An expired saved copy is rejected by restoreCertificate and so also leads to a
        // fetch.
        restoreCertificate();
        if (certificate == null) {
            upgradeCertificate();
        }
    }
    public final void saveCertificateInfo(final String prepared) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        context.getSharedPreferences("andes_crypto_kit_sp", Context.MODE_PRIVATE)
                .edit().putString("certificate_info", prepared).apply();
    }

    public final void upgradeCertificate() {
        // try-with-resources closes the response even when parsing or verification throws.
        try (Response response = HttpHelper.postEmptyJson()) {
            if (response.code() == StatusCodes.HTTP_OK) {
                ResponseBody body = response.body();
                if (body != null) {
                    // The body must be JSON with a string field named cert. A missing field throws
                    // JSONException, which is caught below.
                    String certBase64String = new JSONObject(body.string()).getString("cert");
                    X509Certificate certificate = parseCertificate(certBase64String.getBytes());
                    // Verification runs before anything is saved or assigned, so a certificate
                    // that fails it is neither stored nor used.
                    verifyCertificate(certificate);

                    // The text of the cert field is encrypted as bytes, not the parsed object, so
                    // restoreCertificate later parses those same bytes.
                    String encoded = encrypt(certBase64String.getBytes()); // 证书密文
                    saveCertificateInfo(encoded);
                    this.certificate = certificate;
                } else {
                    KitLog.error(LOG_TAG, "upgradeCertificateFromNet", "response body is null");
                }
            } else {
                KitLog.error(LOG_TAG, "upgradeCertificateFromNet", "error message is " + response.message());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void restoreCertificate() {
        // A null result means nothing is saved, and the method returns without touching the field.
        String encoded = CertificatePreferences.getCertificateInfo(context);
        if (encoded != null) {
            byte[] certData = Base64.decode(encoded, Base64.NO_WRAP);
            // For example, a 1,500-byte decoded blob gives a 12-byte IV and 1,488 bytes of
            // ciphertext plus tag.
            byte[] iv = Arrays.copyOf(certData, IV_LENGTH);
            byte[] encryptedData = Arrays.copyOfRange(certData, IV_LENGTH, certData.length);
            try {
                byte[] decryptedData = decrypt(iv, encryptedData);
                X509Certificate certificate = parseCertificate(decryptedData);
                // An expired certificate throws CertificateExpiredException, a subclass of
                // CertificateException, so it is caught and never assigned.
                certificate.checkValidity();
                this.certificate = certificate;
            } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | UnrecoverableKeyException | CertificateException | KeyStoreException | IOException | NoSuchProviderException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
                e.printStackTrace();
            }
        }
    }
    public final void verifyCertificate(final X509Certificate certificate) throws NoSuchAlgorithmException, CertificateException {
        certificate.checkValidity();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X.509");
        try {
            // Initialising with a null KeyStore loads the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
        // Only the first trust manager is used. It checks a chain holding just this certificate
        // with auth type RSA and throws CertificateException if the chain does not lead to a
        // trusted root.
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        ((X509TrustManager) trustManagers[0]).checkServerTrusted(new X509Certificate[]{certificate}, "RSA");
    }
}
