/*
 * Wraps SecKitClient setup and MAC signing, keeping one initialized client per area code in a
 * static map. init builds a client from a CloudSignParam, choosing the test or release environment
 * from AppInfo, and stores it under the area code's value. The signing methods then look the
 * client up by that string and delegate to it. init must run for an area before any signing with
 * it, or getClient throws, and every failure reaches callers as an ElnoLinException.
 */
package com.jalrovik.network.cloudSign;

import common.AppInfo;

import android.content.Context;

import com.jalrovik.network.exception.ElnoLinException;
import com.heytap.omas.omkms.api.SecKitClient;
import com.heytap.omas.omkms.data.EnvConfig;
import com.heytap.omas.omkms.data.InitParamSpec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cipher SDK wrapper class
 *
 */
public class CloudSignHelper {

    /**
     * Created lazily by the first init call and null until then.
     */
    public static Map<String, SecKitClient> clientMap;

    public static EnvConfig getEnvConfig() {
        return AppInfo.isTestEnvironment() ? EnvConfig.TEST : EnvConfig.RELEASE;
    }

    public static SecKitClient getClient(String areaCode) throws ElnoLinException {
        // Covers both the case where init never ran and the case where init ran only for other
        // areas.
        if (clientMap == null || !clientMap.containsKey(areaCode)) {
            throw new ElnoLinException("please init first");
        }
        return clientMap.get(areaCode);
    }

    public static void init(Context context, CloudSignParam cloudSignParam) throws ElnoLinException {
        if (clientMap == null) {
            clientMap = new ConcurrentHashMap<>();
        }
        SecKitClient secKitClient = createClient(context, cloudSignParam);
        // A second init for the same area replaces the earlier client.
        clientMap.put(cloudSignParam.areaCode.value, secKitClient);
    }

    public static SecKitClient createClient(Context context,
                                    CloudSignParam cloudSignParam) throws ElnoLinException {
        // The byte-array fields come from String.getBytes in CloudSignParam, and area and sign
        // mode are mapped to the SDK's own values there.
        InitParamSpec param = InitParamSpec.newBuilder(cloudSignParam.getAccessKey())
            .setSecret(cloudSignParam.getSecret())
            .setWbId(cloudSignParam.getWbId())
            .setWbKeyId(cloudSignParam.getWbKeyId())
            .setWbVersion(cloudSignParam.wbVersion)
            .setEnvConfig(getEnvConfig())
            .setCipherProvider(cloudSignParam.cipherProvider)
            .setSignMode(cloudSignParam.getSignMode())
            .setAreaCode(cloudSignParam.getAreaCode())
            .setCountryCode(cloudSignParam.countryCode)
            .build();
        SecKitClient secKitClient = new SecKitClient();
        try {
            secKitClient.init(context, param);
        } catch (Exception e) {
            throw new ElnoLinException(e);
        }
        return secKitClient;
    }

    /**
     * local mac sign API
     *
     * @param context context
     * @param areaCode area code the client was initialized for
     * @param inputData inputData
     * @return the MAC signature
     * @throws ElnoLinException Cipher Exception
     */
    public static byte[] macSign2(Context context, String areaCode, byte[] inputData) throws ElnoLinException {
        try {
            return getClient(areaCode).macSign(context, inputData);
        } catch (Exception e) {
            // This also catches getClient's own ElnoLinException and rethrows a new one that
            // carries only the message, without the cause.
            throw new ElnoLinException(e.getMessage());
        }
    }

    public static byte[] macSignWithParam(Context context, String areaCode, byte[] inputData, String uri) throws ElnoLinException {
        try {
            return getClient(areaCode).macSign(context, inputData, uri);
        } catch (Exception e) {
            throw new ElnoLinException(e.getMessage());
        }
    }
}
