/*
 * Adds device, locale, system, app and safety values from ListenerHolder to every request, plus an
 * HMAC-SHA1 signature, then passes the request on. The signing inputs are static fields:
 * setSignKey, setSignSecret and setOverseaClient fill them, and intercept reads them at send time.
 * Unlike the other interceptors here, it never checks isIgnoreIntercept, so each request gets
 * these values.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import common.AnnotationUtils;
import common.AppConfig;
import common.ListenerHolder;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HeaderInterceptor extends AcBaseInterceptor {

    public static final String TAG = "AcIntercept.AcHeader";
    public Context context;
    public static String signKey;
    public static String signSecret;
    public static boolean isOverseaClient;
    /**
     * Sent as X-Sign-Algorithm. When buildSignature gets a method equal to it (ignoring case),
     * signKey is appended to the text before hashing.
     */
    public static final String SIGN_ALGORITHM = "HMAC1_SK";

    public static String headerAppPackage = "X-App-AppPackage";
    public static String headerAppVersion = "X-App-AppVersion";
    public static String overrideValue = "";

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Writes the body into a buffer to get its bytes and hashes them with AppConfig.md5. A null
     * body, or an IOException while writing, yields an empty string instead of an exception, so
     * the signature is still built over an empty requestBody value.
     */
    public static String calculateBodyMd5(RequestBody requestBody) {
        byte[] requestBytes = null;
        if (requestBody != null) {
            try {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                requestBytes = buffer.getBuffer().readByteArray();
                buffer.close();
            } catch (IOException e) {
                Log.e(TAG, "calculateBodyMd5 Exception " + e.getMessage());
            }
        }
        if (requestBytes != null) {
            String bodyMd5 = AppConfig.md5(requestBytes);
            Log.i(TAG, "calculate  bytes.length:" + requestBytes.length + ", md5:" + bodyMd5);
            return bodyMd5;
        } else {
            Log.e(TAG, "calculateBodyMd5 readByteArray empty");
            return "";
        }
    }

    public static String buildSignature(Request request, String signMethod, String requestTime) {
        Map<String, String> requestData = new TreeMap<>();
        requestData.put("signAlgorithm", signMethod);
        requestData.put("requestBody", calculateBodyMd5(request.body()));
        requestData.put("requestTime", requestTime);
        // TreeMap sorts the keys, so the text always has the order requestBody, requestTime,
        // signAlgorithm. For example, with body hash H and time 42 it becomes
        // requestBody=H&requestTime=42&signAlgorithm=HMAC1_SK.
        String textToSign = requestData.entrySet()
                .stream()
                .filter(e -> e.getValue() != null)
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"));
        if (SIGN_ALGORITHM.equalsIgnoreCase(signMethod)) {
            return hmacSha1Encrypt(textToSign + signKey, signSecret);
        }
        return hmacSha1Encrypt(textToSign, signSecret);
    }

    /**
     * Uses the UTF-8 bytes of secret as the HMAC-SHA1 key and returns the digest as Base64 without
     * line breaks. Any exception, such as getBytes on a null secret or SecretKeySpec rejecting an
     * empty key, is logged and gives an empty string.
     */
    public static String hmacSha1Encrypt(String str, String secret) {
        try {
            byte[] keyBytes = secret.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] hmacResult = mac.doFinal(str.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hmacResult, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "hmacSHA1Encrypt Exception " + e.getMessage());
        }
        return "";
    }

    public static void setSignKey(String key) {
        signKey = key;
    }

    public static void setSignSecret(String key) {
        signSecret = key;
    }

    public static void setOverseaClient(boolean isOverseaClientCode) {
        isOverseaClient = isOverseaClientCode;
    }

    /**
     * Null or empty input is ignored, so once set the value can be replaced but never cleared.
     */
    public static void setOverrideValue(String overrideValue) {
        if (!TextUtils.isEmpty(overrideValue)) {
            HeaderInterceptor.overrideValue = overrideValue;
        }
    }

    /**
     * Uses the version of the AcNeedEncrypt annotation that AnnotationUtils finds for the request.
     * When there is none, it falls back to V1.
     */
    public final String getEnvelopeVersion(Request request) {
        AcNeedEncrypt acNeedEncrypt = AnnotationUtils.getAnnotation(request, AcNeedEncrypt.class);
        if (acNeedEncrypt != null) {
            return acNeedEncrypt.version();
        }
        return "V1";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // Appending "" turns a null into the text "null". URL-encoding in UTF-8 turns spaces and
        // non-ASCII characters into percent escapes; brand, hardware type, ROM version, RP name,
        // rota version, device name and market name get the same treatment.
        builder.a("X-Device-Model", URLEncoder.encode(ListenerHolder.getModel() + "", StandardCharsets.UTF_8.name()));
        builder.a("X-Device-HT", ListenerHolder.getScreenHeight(context) + "");
        builder.a("X-Device-WD", ListenerHolder.getScreenWidth(context) + "");
        builder.a("X-Device-Brand", URLEncoder.encode(ListenerHolder.getBrand() + "", StandardCharsets.UTF_8.name()));
        builder.a("X-Device-HardwareType", URLEncoder.encode(ListenerHolder.getHardwareType(context) + "", StandardCharsets.UTF_8.name()));
        builder.a("X-Device-LSD", ListenerHolder.getDeviceLsd(context) + "");

        // These getter results are passed without + "", so they reach the builder exactly as
        // returned.
        builder.a("X-Context-Country", ListenerHolder.getCountry());
        builder.a("X-Context-TimeZone", ListenerHolder.getTimeZone());
        builder.a("X-Context-MaskRegion", ListenerHolder.getMaskRegion());
        builder.a("X-Context-Locale", ListenerHolder.getLocale());

        builder.a("X-Sys-RomVersion", URLEncoder.encode(ListenerHolder.getRomVersion() + "", StandardCharsets.UTF_8.name()));
        builder.a("X-Sys-OsVersion", ListenerHolder.getOsVersion());
        builder.a("X-Sys-AndroidVersion", ListenerHolder.getAndroidVersion());
        builder.a("X-Sys-OsVersionCode", ListenerHolder.getOsVersionCode() + "");
        builder.a("X-Sys-OsBuildTime", ListenerHolder.getOsBuildTime() + "");
        builder.a("X-Sys-RpName", URLEncoder.encode(ListenerHolder.getRpName() + "", StandardCharsets.UTF_8.name()));
        builder.a("X-Sys-Rotaver", URLEncoder.encode(ListenerHolder.getRotaVersion() + "", StandardCharsets.UTF_8.name()));

        builder.a("X-App-AcPackage", ListenerHolder.getAcPackage(context) + "");
        builder.a("X-App-AcVersion", ListenerHolder.getAcVersion(context) + "");
        builder.a("X-App-OverseaClient", isOverseaClient + "");

        builder.a("X-App-HostPackage", ListenerHolder.getHostPackage(context));
        builder.a("X-App-HostVersion", ListenerHolder.getHostVersion(context));
        builder.a("X-App-FoldMode", ListenerHolder.getFoldMode(context));

        builder.a("X-Safety-DeviceName", URLEncoder.encode(ListenerHolder.getDeviceName(context) + "", StandardCharsets.UTF_8.name()));
        builder.a("X-Safety-MarketName", URLEncoder.encode(ListenerHolder.getMarketName() + "", StandardCharsets.UTF_8.name()));

        builder.a("X-Envelope-Version", getEnvelopeVersion(request));
        // This value is null until setSignKey runs. X-Sign-Key and X-App-AcAppKey carry the same
        // value.
        builder.a("X-Sign-Key", signKey);
        builder.a("X-App-AcAppKey", signKey);
        builder.a("X-Sign-Algorithm", SIGN_ALGORITHM);
        // A single timestamp feeds both X-RequestTime and the signature, so the two always match.
        // The signature hashes the original request's body, read before the new request is built.
        long requestTime = System.currentTimeMillis();
        builder.a("X-RequestTime", requestTime + "");
        builder.a("X-Sign", buildSignature(request, SIGN_ALGORITHM, requestTime + ""));

        builder.a("X-LanguageTag", ListenerHolder.getLanguageTag() + "");
        builder.a("Accept-Language", ListenerHolder.getAcceptLanguage(context, isOverseaClient) + "");

        return chain.proceed(builder.build());
    }
}
