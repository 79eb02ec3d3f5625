/*
 * Fetches a response and returns its body as raw bytes in a DecryptedResult instead of a
 * deserialized object. It repeats EncryptedRequest's decryption steps. With the cloud GCM cipher
 * type it decrypts with the request's own key; otherwise it decrypts only when both a key and a
 * session ticket header are present. The result must be set first through setResultClass or
 * setResult, because parsing fills and returns that one shared instance.
 */
package network.encrypt;

import common.AppInfo;
import netutil.CipherReporter;
import netcore.ResponseUtils;

import android.text.TextUtils;

import app.network5.ClientConfig;

import com.nearme.network.exception.AesCipherException;
import com.nearme.network.internal.NetworkResponse;

import java.net.HttpURLConnection;

public class EncryptedBytesRequest extends EncryptedRequest<DecryptedResult> {
    public EncryptedBytesRequest(int method, String url) {
        super(method, url);
    }

    public EncryptedBytesRequest(String url) {
        super(url);
    }

    @Override
    public DecryptedResult parseNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_OK) {
            try {
                byte[] data = networkResponse.getData();
                // When encryptKey is empty, neither branch decrypts and the body is returned as
                // received.
                if (!TextUtils.isEmpty(encryptKey) && "CLOUD_GCM_CIPHER".equals(AppInfo.getInstance().getCipherType())) {
                    data = ClientConfig.getEncryptor().decrypt(data, new ClientConfig.CacheKey(encryptKey, publicKey));
                    CipherReporter.report(getUrl(), "decrypt", true, "", "first");
                }else{
                    String ticket = ResponseUtils.getHeader(networkResponse, "X-Session-Ticket");
                    if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(ticket)) {
                        // a cached key from an earlier decrypt takes precedence
                        if (networkResponse.headers.containsKey("X-Cache-Key")) {
                            final String cacheHeader = networkResponse.headers.get("X-Cache-Key");
                            data = ClientConfig.getEncryptor().decrypt(data, new ClientConfig.CacheKey(cacheHeader, publicKey));
                        } else {
                            data = ClientConfig.getEncryptor().decrypt(data, new ClientConfig.CacheKey(encryptKey, publicKey));
                            // Stores the key in the response headers, so a later parse of the same
                            // response takes the X-Cache-Key branch.
                            networkResponse.headers.put("X-Cache-Key", encryptKey);
                        }
                        CipherReporter.report(getUrl(), "decrypt", true, "", "first");
                    }
                }
                // result comes from the base class; if it was never set this throws
                // NullPointerException, which is rethrown below with a hint.
                result.setSuccess(true);
                result.setBody(data);

                return result;
            } catch (NullPointerException e) {
                throw new NullPointerException("clazz or result may not set , please check it #" + e.getMessage());
            } catch (AesCipherException e) {
                // Decryption failures are reported as failed, then turned into an Error, which
                // ordinary Exception handlers do not catch.
                CipherReporter.report(getUrl(), "decrypt", false, e.getMessage(), "first");
                throw new IllegalAccessError("decrypt response failed: " + e.getMessage());
            }catch (Exception e) {
                throw new IllegalAccessError("clazz new instance error , may be not found the default construct method: " + e.getMessage());
            }
        }
        // A null response or any status other than 200 yields null instead of a result.
        return null;
    }
}
