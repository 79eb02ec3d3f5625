package com.jalrovik.clientid;

import app.util6.StdidUtils;

/**
 * OpenId 工具类
 */
public class OpenIdUtils {

    /**
     * 仅从缓存获取 OUID
     *
     * @return OUID
     */
    public static String getOuidFromCache() {
        // Reads only what StdidUtils.INSTANCE currently holds; nothing is fetched here.
        return StdidUtils.INSTANCE.getOuid();
    }
}
