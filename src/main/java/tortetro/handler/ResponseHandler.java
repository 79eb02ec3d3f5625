/*
 * Converts a raw OkHttp response from the key-management server into a BaseOmkmsResponse built by
 * the supplied factory. A 200 body is parsed from JSON as a Pack, and its header request id must
 * equal the request's. The header key type then picks the handling: no key type returns the
 * payload string as is; "WB" verifies the signature and decrypts with material from the client
 * params; "SessionKey" or "OTK" verifies with the caller's session key index and decrypts with the
 * session key. A 500 body is parsed as a KMSError whose code becomes the result code, and any
 * other status becomes the code unchanged. Failed checks end in results with no pack, coded 1005,
 * 1008 or 1013.
 */
package tortetro.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.omas.omkms.crypto.CipherUtil;
import com.heytap.omas.omkms.crypto.SignatureUtil;
import com.heytap.omas.omkms.data.ClientParams;
import com.heytap.omas.omkms.network.TortetroMessageFactory;
import com.heytap.omas.omkms.network.request.BaseOmkmsRequest;
import com.heytap.omas.omkms.network.response.BaseOmkmsResponse;
import com.heytap.omas.omkms.utils.ByteUtils;
import com.heytap.omas.omkms.utils.JsonUtil2;
import app.util6.Logger;
import com.heytap.omas.proto.Omkms3;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Response;

/**
 * Holds no state; the single static method does all the work on each call.
 */
public final class ResponseHandler {

    public static final String TAG = "ResponseHandler";

    /**
     * sessionKey and sessionKeyIndex are read only on the "SessionKey"/"OTK" path, so callers
     * expecting a plain, "WB" or error response may pass null for both.
     */
    @NonNull
    public static BaseOmkmsResponse handle(
            @NonNull Context context,
            @NonNull ClientParams clientParams,
            @NonNull Response rawHttpResponse,
            @NonNull TortetroMessageFactory tortetroMessageFactory,
            @NonNull BaseOmkmsRequest tortetroRequest, @Nullable byte[] sessionKey,
            @Nullable byte[] sessionKeyIndex) {

        // The annotations do not stop nulls at run time, so this check throws instead of returning
        // a coded response; the session key arguments are not part of it.
        if (context == null || clientParams == null || rawHttpResponse == null || tortetroMessageFactory == null
                || tortetroRequest == null) {
            Logger.e(TAG, "handle: parameter invalid."
                    + "context: " + context
                    + ",initParamData: " + clientParams
                    + ",response:" + rawHttpResponse
                    + ",factory:" + tortetroMessageFactory
                    + ",tortetroRequest:" + tortetroRequest);
            throw new IllegalArgumentException("handle: parameter invalid.");
        }

        byte[] body;
        int httpCode;

        // Network time is the gap between the two OkHttp timestamps, e.g. sent at 1000 ms and
        // received at 1250 ms logs "250ms".
        Logger.i(TAG, "handle: "
                + "\nNetConsuming:" + (rawHttpResponse.receivedResponseAtMillis()
                        - rawHttpResponse.sentRequestAtMillis()) + "ms"
                + "\nhttp header:"
                + "\n" + rawHttpResponse.P().f0().k().toString());
        httpCode = rawHttpResponse.code();
        Logger.d(TAG, "handle: server response'code=" + httpCode);

        try {
            // Reads the whole body into memory; a read failure throws IOException, which the catch
            // below turns into code 1008.
            body = rawHttpResponse.body().bytes();
            Logger.i(TAG, "handle: "
                    + ",bodyLength:" + body.length);
            switch (httpCode) {
                case 200:
                    // success.
                    if (body.length != 0) {
                        // Decodes with the platform default charset, and the same default is used
                        // for the signed bytes below.
                        String packString = new String(body);
                        if (!TextUtils.isEmpty(packString)) {
                            Omkms3.Pack pack = JsonUtil2.fromJson(packString, Omkms3.Pack.class);
                            Omkms3.Header responseHeader = pack.getHeader();
                            if (responseHeader != null) {
                                // A response whose id differs from the request's is only logged
                                // and falls through to the final 1013 result, so it is never
                                // paired with this request.
                                if (tortetroRequest.getHeader().getRequestId().equals(responseHeader.getRequestId())) {
                                    Logger.i(TAG, "handle", "response_id equals to request_id.");
                                    String keyType = responseHeader.getKeyType();
                                    // An empty or null key type marks an unsigned response,
                                    // returned below with its payload string unverified and
                                    // undecrypted.
                                    if (!TextUtils.isEmpty(keyType)) {

                                        // content need to sign or/and encrypt is in payload.
                                        String payloadString = pack.getPayloadString();
                                        String headerString = pack.getHeaderString();
                                        if (!TextUtils.isEmpty(payloadString)) {
                                            // The signed content is the header string's bytes
                                            // followed directly by the payload string's bytes,
                                            // e.g. header "{a}" and payload "{b}" give the 6 bytes
                                            // of "{a}{b}"; both the order and the exact strings
                                            // must match what the server signed.
                                            byte[] allSignatureSignedContent = ByteUtils.concat(
                                                    headerString.getBytes(), payloadString.getBytes());
                                            Omkms3.CMSSignedData signature = pack.getSignature();
                                            // A missing signature is only logged here; execution
                                            // still goes on to the key-type branch and passes the
                                            // null signature to verification.
                                            if (signature == null) {
                                                Logger.e(TAG, "handle:http status code:200 ,but sever data illegal,"
                                                        + " signature:" + pack.getSignatureString()
                                                        + ",request_id:" + tortetroRequest.getHeader().getRequestId());
                                            }
                                            // begin response verify.
                                            if ("WB".equals(keyType)) {
                                                // begin verify whiteBox.
                                                if (SignatureUtil.verify(clientParams,
                                                        allSignatureSignedContent, signature)) {
                                                    // Reached once the signature checks out against key
                                                    // material taken from clientParams rather than from
                                                    // any session key.
                                                    Log.d(TAG, "handle: responseData verify success."
                                                            + "type:" + keyType);
                                                    // The white-box payload is decrypted with the
                                                    // context and client params, and a null result means
                                                    // decryption failed.
                                                    Omkms3.CMSEncryptedData payload = pack.getPayload();
                                                    CipherUtil cipherUtil =
                                                            CipherUtil.create(clientParams.getEnvConfig());
                                                    byte[] data = cipherUtil.decrypt(context,
                                                            clientParams, payload);
                                                    if (data != null) {
                                                        String content = new String(data);
                                                        Logger.i(TAG, "handle: responseData decrypt success."
                                                                + keyType);
                                                        // Code 0 marks success, and the response carries
                                                        // both the parsed pack and the decrypted text.
                                                        return tortetroMessageFactory.buildResponse(0, pack,
                                                                content);
                                                    } else {
                                                        Logger.e(TAG, "handle:responseData decrypt fail."
                                                                + "type:" + keyType
                                                                + ",request_id:"
                                                                + tortetroRequest.getHeader().getRequestId());
                                                    }
                                                } else {
                                                    Logger.e(TAG, "handle: responseData verify fail."
                                                            + "type:" + keyType
                                                            + ",request_id:"
                                                            + tortetroRequest.getHeader().getRequestId());
                                                }
                                                // Reached after either a failed signature check or a
                                                // failed decryption, so both report as 1005 with no
                                                // pack or content.
                                                return tortetroMessageFactory.buildResponse(
                                                        1005,
                                                        null, null);
                                            } else if ("SessionKey".equals(keyType)
                                                    || "OTK".equals(keyType)) {
                                                // verify with the session key index, decrypt with the session key.
                                                if (SignatureUtil.verify(allSignatureSignedContent,
                                                        sessionKeyIndex, signature)) {
                                                    // Here the signature is checked against
                                                    // sessionKeyIndex and the payload is decrypted with
                                                    // sessionKey, both supplied by the caller for this
                                                    // request.
                                                    Omkms3.CMSEncryptedData payload = pack.getPayload();
                                                    CipherUtil cipherUtil =
                                                            CipherUtil.create(clientParams.getEnvConfig());
                                                    byte[] data = cipherUtil.decrypt(payload, sessionKey);
                                                    if (data != null) {
                                                        BaseOmkmsResponse sessionKeyResponse =
                                                                tortetroMessageFactory.buildResponse(0, pack,
                                                                        new String(data));
                                                        Logger.i(TAG, "handle: OK!");
                                                        return sessionKeyResponse;
                                                    } else {
                                                        Logger.e(TAG, "handle: responseData fail."
                                                                + "type:" + keyType
                                                                + ",request_id:"
                                                                + tortetroRequest.getHeader().getRequestId());
                                                    }
                                                } else {
                                                    Logger.e(TAG, "handle: responseData verify fail."
                                                            + "type:" + keyType
                                                            + ",request_id:"
                                                            + tortetroRequest.getHeader().getRequestId());
                                                }
                                                // As with "WB", a verify or decrypt failure on the
                                                // session path gives 1005.
                                                return tortetroMessageFactory.buildResponse(
                                                        1005,
                                                        null, null);
                                            } else {
                                                // An unknown key type is only logged; control leaves
                                                // the switch at the break and ends with the 1013
                                                // result.
                                                Logger.e(TAG, "handle: Server keyType error."
                                                        + "should not take place always,"
                                                        + "responseHeader'keyType:" + keyType);
                                            }
                                        } else {
                                            Logger.e(TAG, "handle:http status code:200 ,but sever data illegal,"
                                                    + " payloadString:" + pack.getPayloadString()
                                                    + ",request_id:" + tortetroRequest.getHeader().getRequestId());
                                        }
                                    } else {
                                        // a response without keyType is normal too, so we just return it.
                                        Logger.w(TAG, "handle: responseHeader'keyType is null,indicate"
                                                        + " request kms cert."
                                                        + "request_id:" + tortetroRequest.getHeader().getRequestId()
                                                        + ",response_id:" + responseHeader.getRequestId()
                                        );
                                        // Code 0 with the raw payload string as content, since
                                        // nothing was signed or encrypted.
                                        return tortetroMessageFactory.buildResponse(0, pack,
                                                pack.getPayloadString());
                                    }
                                } else {
                                    // Mismatched ids fall through to the final 1013 result.
                                    String oops = "handle: response_id not equals to request_id.";
                                    Logger.e(TAG, oops
                                            + "request_id：" + tortetroRequest.getHeader().getRequestId()
                                            + ",response_id：" + responseHeader.getRequestId());
                                }
                            } else {
                                Logger.e(TAG, "handle:http status code:200 ,but sever data illegal,"
                                        + " headerString:" + pack.getHeaderString()
                                        + ",request_id:" + tortetroRequest.getHeader().getRequestId());
                            }
                        } else {
                            Logger.e(TAG, "handle:http status code:200 ,but sever data illegal,"
                                    + " packString:" + packString
                                    + ",request_id:" + tortetroRequest.getHeader().getRequestId());
                        }
                    } else {
                        Logger.e(TAG, "handle: http status code:200 ,but sever data illegal,"
                                + " body:" + Arrays.toString(body)
                                + ",request_id:" + tortetroRequest.getHeader().getRequestId());
                    }
                    // Every 200 case that did not return above, such as an empty body, a missing
                    // header, mismatched ids, an empty payload or an unknown key type, reaches the
                    // 1013 result after this break.
                    break;
                case 500:
                    // error.
                    if (body.length != 0) {
                        String kmsErrorJsonString = new String(body);
                        if (!TextUtils.isEmpty(kmsErrorJsonString)) {
                            // The server's error JSON supplies its own detail code, message and
                            // request id; its request id is logged but not compared with the
                            // request's.
                            Omkms3.KMSError kmsError = JsonUtil2.fromJson(kmsErrorJsonString, Omkms3.KMSError.class);
                            Logger.e(TAG, "handle: kms sever response code " + httpCode
                                            + ",detail code:" + kmsError.getCode()
                                            + ",message:" + kmsError.getMessage()
                                            + ",request_id:" + tortetroRequest.getHeader().getRequestId()
                                            + ",response_id:" + kmsError.getRequestId()
                            );
                            // The server's detail code, not the HTTP 500, becomes the result code,
                            // with no pack or content.
                            return tortetroMessageFactory.buildResponse(kmsError.getCode(),
                                    null, null);
                        } else {
                            Logger.e(TAG, "handle:http status code:" + httpCode
                                    + ", sever data illegal,"
                                    + " kmsErrorJsonString:" + kmsErrorJsonString
                                    + ",request_id:" + tortetroRequest.getHeader().getRequestId());
                        }
                    } else {
                        Logger.e(TAG, "handle: http status code:" + httpCode
                                + " ,but sever data illegal,"
                                + " body:" + Arrays.toString(body)
                                + ",request_id:" + tortetroRequest.getHeader().getRequestId());
                    }
                    // A 500 with an empty body leaves here and also ends with 1013.
                    break;
                default:
                    Logger.e(TAG, "handle: net call error,not defined code,response'code="
                            + httpCode);
                    // Any other status passes through as the result code, e.g. a 404 response
                    // yields a response coded 404.
                    return tortetroMessageFactory.buildResponse(httpCode, null, null);
            }
        } catch (IOException e) {
            Logger.e(TAG, "handle: " + e);
            // Covers failure to read the body, giving code 1008.
            return tortetroMessageFactory.buildResponse(1008, null, null);
        }

        // Shared result for every 200 or 500 response that failed a check without returning a more
        // specific code.
        return tortetroMessageFactory.buildResponse(1013,null,null);

    }

}
