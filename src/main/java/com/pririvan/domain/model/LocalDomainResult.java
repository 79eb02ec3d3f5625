/*
 * Groups cached LocalDomainInfo records by key in dnsInfoMap, next to interval and receive-time
 * fields for the whole result; toString delegates to formatDnsInfoMap.
 */
package com.pririvan.domain.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTPDNS解析结果
 */

public class LocalDomainResult implements Serializable {

    private static final long serialVersionUID = 6529685098267757690L;

    /**
     * 域名配置
     */
    public Map<String, LocalDomainInfo> dnsInfoMap = new HashMap<>();

    /**
     * 无效IP阈值（毫秒）
     */
    public long lastIpInterval;

    /**
     * 过期时间（毫秒）
     */
    public long updateInterval;

    /**
     * 保鲜时间（毫秒）
     */
    public long keepTime;

    /**
     * 解析结果获取时间
     */
    public long recvTime;

    public static String formatDnsInfoMap(Map<String, LocalDomainInfo> dnsInfoMap) {
        StringBuilder sb = new StringBuilder();
        // A null or empty map gives "". Null values are skipped, and each record's text ends with
        // "$", so two records give "...|$...|$" in HashMap iteration order.
        if (dnsInfoMap != null && !dnsInfoMap.isEmpty()) {
            for (Map.Entry<String, LocalDomainInfo> item : dnsInfoMap.entrySet()) {
                if (item == null || item.getValue() == null) {
                    continue;
                }
                sb.append(item.getValue().toString()).append("$");
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return formatDnsInfoMap(dnsInfoMap);
    }

}
