/*
 * Turns a raw network response into a JsonResult, decrypting the body first when the request
 * carries an encryption key. parseNetworkResponse picks one of two decryption paths: a cloud GCM
 * scheme chosen from the app-wide cipher type, or a session-ticket scheme that reuses or records
 * the key in the X-Cache-Key header. The resulting bytes are decoded as UTF-8 and wrapped with the
 * response and its transfer data. Any thrown error becomes a failed result with error code -1.
 */
package app.net.encrypted;

import common.AppInfo;
import netutil.CipherReporter;
import netcore.ResponseUtils;

import android.text.TextUtils;

import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.json.JsonResult;

import app.network5.ClientConfig;

public class EncryptedJsonRequest extends BaseRequest<JsonResult> {

    /**
     * 构造函数。
     *
     * @param url url
     */
    public EncryptedJsonRequest(String url) {
        super(url);
    }

    /**
     * 构造函数
     *
     * @param method 请求方式
     * @param url URL
     */
    public EncryptedJsonRequest(int method, String url) {
        super(method, url);
    }

    @Override
    public JsonResult parseNetworkResponse(NetworkResponse response) {
        // A null response yields null rather than a failed result, so callers must check for null.
        if (response == null) {
            return null;
        }
        // Any status other than 200 skips decryption and parsing; the failed result still carries
        // the response so callers can read its status and headers.
        if (response.statusCode != 200) {
            JsonResult result = new JsonResult();
            result.setSuccess(false);
            result.setResponse(response);
            return result;
        }
        try {
            byte[] responseBody = response.getData();
            // 如果开启了全局加密,且用的是云加密方案
            if (!TextUtils.isEmpty(encryptKey)
                    && "CLOUD_GCM_CIPHER".equals(AppInfo.getInstance().getCipherType())) {
                // Cloud path: decrypt with the request's own encryptKey and publicKey, whatever
                // session ticket header is present.
                responseBody =
                        ClientConfig.getEncryptor()
                                .decrypt(
                                        responseBody,
                                        new ClientConfig.CacheKey(encryptKey, publicKey));
                CipherReporter.report(getUrl(), "decrypt", true, "", "first");
            } else {
                // 只有服务器返回了Session-Ticket header时才解密数据
                String ticket = ResponseUtils.getHeader(response, "X-Session-Ticket");

                // Without both a key and a ticket header, the body passes through undecrypted.
                if (!TextUtils.isEmpty(encryptKey) && !TextUtils.isEmpty(ticket)) {
                    // A key already present in X-Cache-Key is used instead of encryptKey;
                    // otherwise encryptKey is used and then stored under that header.
                    if (response.headers.containsKey("X-Cache-Key")) {
                        String xcache = response.headers.get("X-Cache-Key");
                        responseBody =
                                ClientConfig.getEncryptor()
                                        .decrypt(
                                                responseBody,
                                                new ClientConfig.CacheKey(xcache, publicKey));
                    } else {
                        responseBody =
                                ClientConfig.getEncryptor()
                                        .decrypt(
                                                responseBody,
                                                new ClientConfig.CacheKey(encryptKey, publicKey));
                        // 在响应头中缓存解密所用的密钥
                        response.headers.put("X-Cache-Key", encryptKey);
                    }
                    CipherReporter.report(getUrl(), "decrypt", true, "", "first");
                }
            }
            String jsonStr;
            try {
                jsonStr = new String(responseBody, "utf-8");
            } catch (Exception e) {
                jsonStr = e.getLocalizedMessage();
            }
            // 返回解析结果
            JsonResult result = new JsonResult();
            result.setSuccess(true);
            result.setResponse(response);
            result.setJsonData(jsonStr);
            // 包装在TransData中
            result.setTransferData(response.getTransferData());
            return result;
        } catch (Throwable er) {
            JsonResult parseResult = new JsonResult();
            parseResult.setSuccess(false);
            parseResult.setErrCode("-1");
            parseResult.setErrMessage("parseNetworkResponse error：" + er.toString());
            return parseResult;
        }
    }
}
