/*
 * Request body that holds serialized bytes and encrypts them in place at construction when the
 * request calls for it. The IRequest constructor encrypts only when the request has a URL, needs
 * encryption and has a non-empty encrypt key. The explicit constructor encrypts whenever a URL and
 * a public key are present. encryptBody replaces content with ciphertext; on failure it reloads
 * the app's key and tries once more before giving up with an Error. In debug builds a readable
 * digest of the plaintext is kept.
 */
package network.encrypt;

import common.AppInfo;
import netutil.CipherReporter;

import android.text.TextUtils;

import app.network5.ClientConfig;

import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.request.IRequest;

import java.io.IOException;

public class EncryptedRequestBody implements NetRequestBody {
    public byte[] content;
    public String digest;

    public EncryptedRequestBody(byte[] content) {
        // Without a request nothing is encrypted, and the body keeps the plain bytes.
        this(content, null);
    }

    public EncryptedRequestBody(byte[] content, IRequest request) {
        this.content = content;
        if(AppInfo.isDebug() && content != null) {
            // The digest is taken before encryption, so it describes the plaintext.
            digest = ClientConfig.getSerializer().stringify(content);
        }
        if (content != null && request != null &&
                !TextUtils.isEmpty(request.getUrl()) && request.needEncrypt()) {
            if (!TextUtils.isEmpty(request.getEncryptKey())) {
                String url = request.getUrl();
                String encryptKey = request.getEncryptKey();
                String publicKey = request.getPublicKey();
                encryptBody(url, encryptKey, publicKey);
            }
        }
    }

    public EncryptedRequestBody(byte[] content, final String url, String publicKey, String encryptKey) {
        this.content = content;
        if(AppInfo.isDebug() && content != null) {
            digest = ClientConfig.getSerializer().stringify(content);
        }
        // Unlike the IRequest constructor, encryptKey is not checked here, so an empty key still
        // goes to the encryptor.
        if (content != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(publicKey)) {
            encryptBody(url, encryptKey, publicKey);
        }
    }

    public final void encryptBody(String url, String encryptKey, String publicKey) {
        try {
            content = ClientConfig.getEncryptor().encrypt(content, new ClientConfig.CacheKey(encryptKey, publicKey));
            CipherReporter.report(url, "encrypt", true, "", "first");
        } catch (Exception e) {
            CipherReporter.report(url, "encrypt", false, e.getMessage(), "first");
            // retry once with a refreshed key
            try {
                // The retry uses the reloaded AES key from AppInfo instead of the passed
                // encryptKey, and content is still the plaintext because the first assignment
                // never completed.
                AppInfo.getInstance().reload();
                content = ClientConfig.getEncryptor().encrypt(content, new ClientConfig.CacheKey(AppInfo.getInstance().getAesKey(), publicKey));
                CipherReporter.report(url, "encrypt", true, "", "second");
            } catch (Exception e2) {
                CipherReporter.report(url, "encrypt", false, e2.getMessage(), "second");
                throw new IllegalAccessError("request body encrypt error: " + e2.getMessage());
            }
        }
    }

    @Override
    public byte[] getContent() {
        return this.content;
    }

    @Override
    public long getLength() throws IOException {
        // Gives the length of the current content, which is the ciphertext once encryption has
        // succeeded; null content throws NullPointerException.
        return content.length;
    }

    @Override
    public String getType() {
        return "application/x-protostuff; charset=UTF-8";
    }

    public String getDigest() {
        return digest;
    }
}
