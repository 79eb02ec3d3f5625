/*
 * Generic request that decrypts a 200 response body when needed and deserializes it into a result
 * type given by the caller. Callers first give the target through setResultClass, which creates a
 * fresh instance with the no-arg constructor, or through setResult with an existing object. Both
 * fill the resultClass and result fields that parseNetworkResponse hands to the serializer. The
 * decrypt path depends on the app's cipher type: CLOUD_GCM_CIPHER uses the request key directly,
 * and any other type needs an X-Session-Ticket header and prefers a key cached in X-Cache-Key.
 * Each request also gets an Accept header chosen at construction.
 */
package network.encrypt;

import common.AppInfo;
import netutil.CipherReporter;
import common.DebugFlags;
import netcore.ResponseUtils;

import android.text.TextUtils;

import app.network5.ClientConfig;

import com.nearme.network.exception.AesCipherException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;

import java.net.HttpURLConnection;

public class EncryptedRequest<T> extends BaseRequest<T> {
    public T result;
    public Class<T> resultClass;

    public EncryptedRequest(int method, String url) {
        super(method, url);
        addAcceptHeader();
    }

    public EncryptedRequest(String url) {
        super(url);
        addAcceptHeader();
    }

    /**
     * Creating the instance here means a class without an accessible no-arg constructor fails at
     * setup rather than at parse time.
     */
    public void setResultClass(Class<T> clazz) {
        resultClass = clazz;
        try {
            result = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalAccessError("clazz new instance error , may be not found the default construct method: " + e.getMessage());
        }
    }

    /**
     * resultClass becomes the runtime class of the object, which may be a subclass of T; a null
     * argument is rejected.
     */
    public void setResult(T result) {
        if (result != null) {
            resultClass = (Class<T>) result.getClass();
            this.result = result;
        } else {
            throw new IllegalArgumentException("null pointer for result!");
        }
    }

    @Override
    public T parseNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_OK) {
            try {
                byte[] data = networkResponse.getData();
                if (!TextUtils.isEmpty(encryptKey) && "CLOUD_GCM_CIPHER".equals(AppInfo.getInstance().getCipherType())) {
                    data = ClientConfig.getEncryptor().decrypt(data, new ClientConfig.CacheKey(encryptKey, publicKey));
                    CipherReporter.report(getUrl(), "decrypt", true, "", "first");
                }else{
                    String ticket = ResponseUtils.getHeader(networkResponse, "X-Session-Ticket");
                    // With an empty key or no session ticket, the data goes to the serializer
                    // exactly as received.
                    if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(ticket)) {
                        // a cached key from an earlier decrypt takes precedence
                        if (networkResponse.headers.containsKey("X-Cache-Key")) {
                            // Example: if a first parse stored key K1 in X-Cache-Key and the
                            // request key is now K2, decryption still uses K1.
                            final String cacheHeader = networkResponse.headers.get("X-Cache-Key");
                            data = ClientConfig.getEncryptor().decrypt(data, new ClientConfig.CacheKey(cacheHeader, publicKey));
                        } else {
                            data = ClientConfig.getEncryptor().decrypt(data, new ClientConfig.CacheKey(encryptKey, publicKey));
                            networkResponse.headers.put("X-Cache-Key", encryptKey);
                        }
                        CipherReporter.report(getUrl(), "decrypt", true, "", "first");
                    }
                }
                return ClientConfig.getSerializer().deserialize(data, resultClass, result);
            } catch (NullPointerException e) {
                // A NullPointerException from any step, including an unset result or resultClass,
                // is rethrown with a hint and the original message.
                throw new NullPointerException("clazz or result may not set , please check it #" + e.getMessage());
            } catch (AesCipherException e) {
                CipherReporter.report(getUrl(), "decrypt", false, e.getMessage(), "first");
                throw new IllegalAccessError("decrypt response failed: " + e.getMessage());
            } catch (Exception e) {
                throw new IllegalAccessError("clazz new instance error , may be not found the default construct method: " + e.getMessage());
            }
        }
        return null;
    }

    public void addAcceptHeader() {
        // JSON is requested only in debug builds with the useJson flag on; otherwise protostuff,
        // the same type EncryptedRequestBody declares.
        if (AppInfo.isDebug() && DebugFlags.useJson) {
            addHeader("Accept", "application/json; charset=UTF-8");
        } else {
            addHeader("Accept", "application/x-protostuff; charset=UTF-8");
        }
    }
}
