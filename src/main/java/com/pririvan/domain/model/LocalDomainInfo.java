/*
 * Turns one DomainInfo response into a local cache record for a domain. fromDnsInfo scales the
 * response's second-based intervals to milliseconds, falls back to the defaults below when a value
 * is out of range, and copies each HTTP or HTTPS address into a LocalDomainIpInfo. Afterwards
 * isValid compares recvTime with keepTime to decide whether the record may still be used, and
 * getIpInfo finds an entry by its ip text.
 */
package com.pririvan.domain.model;

import android.text.TextUtils;

import com.pririvan.bean.DomainInfo;
import com.pririvan.bean.DomainIpInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地的HTTPDNS缓存信息
 */
public class LocalDomainInfo implements Serializable {

    private static final long serialVersionUID = 6529685098267757690L;

    /**
     * 默认无效IP阈值30分钟
     */
    public static final long DEFAULT_LAST_IP_INTERVAL = 30 * 60 * 1000L;

    /**
     * 默认更新间隔30小时
     */
    public static final long DEFAULT_UPDATE_INTERVAL = 30 * 60 * 60 * 1000L;
    /**
     * 默认缓存保持1周
     */
    public static final long DEFAULT_KEEP_TIME = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Used when a per-address timeout falls outside 5 to 30 seconds.
     */
    public static final long DEFAULT_TIMEOUT = 30 * 1000L;

    public LocalDomainInfo() {
    }

    /**
     * Only PROTO_HTTP and PROTO_HTTPS pass, so QUIC entries are dropped by fromDnsInfo.
     */
    public static boolean isSupportedProtocol(int protocol) {
        return protocol == LocalDomainIpInfo.PROTO_HTTP || protocol == LocalDomainIpInfo.PROTO_HTTPS;
    }

    public static LocalDomainInfo fromDnsInfo(DomainInfo info, long recvTime) {
        LocalDomainInfo localDomainInfo = new LocalDomainInfo();
        // 域名
        localDomainInfo.domain = info.getDomain();
        // 无效IP阈值（毫秒）
        localDomainInfo.lastIpInterval = info.getLastIpInterval() * 1000;
        // Only a negative result is replaced by the default; zero is kept as it is.
        if (localDomainInfo.lastIpInterval < 0) {
            localDomainInfo.lastIpInterval = DEFAULT_LAST_IP_INTERVAL;
        }
        // 过期时间（毫秒）
        localDomainInfo.updateInterval = (long) info.getRefreshInterval() * 1000;
        if (localDomainInfo.updateInterval < 2 * 60 * 60 * 1000L) {
            localDomainInfo.updateInterval = DEFAULT_UPDATE_INTERVAL;
        }
        // 保鲜时间（毫秒）
        localDomainInfo.keepTime = (long) info.getKeepTime() * 1000;
        if (localDomainInfo.keepTime < 24 * 60 * 60 * 1000L) {
            localDomainInfo.keepTime = DEFAULT_KEEP_TIME;
        }
        // 解析结果时间
        localDomainInfo.recvTime = recvTime;

        // With no address list the record is returned with an empty ipList, which isValid then
        // reports as invalid.
        if (info.getIpList() == null || info.getIpList().size() <= 0) {
            return localDomainInfo;
        }
        for (DomainIpInfo ipInfo : info.getIpList()) {
            if (ipInfo == null || !isSupportedProtocol(ipInfo.getProtocol())) {
                // 只支持http和https类型的接口
                continue;
            }
            LocalDomainIpInfo localIpInfo = new LocalDomainIpInfo();
            // 机房ID
            localIpInfo.idc = ipInfo.getIdc();
            // 域名
            localIpInfo.domain = info.getDomain();
            // ip
            localIpInfo.ip = ipInfo.getIp();
            // 端口号
            localIpInfo.port = ipInfo.getPort();
            // 协议
            localIpInfo.protocol = LocalDomainIpInfo.parseProto(ipInfo.getProtocol());
            // parseProto returns null for unknown codes, so such entries are skipped.
            if (TextUtils.isEmpty(localIpInfo.protocol)) {
                continue;
            }
            // 本地单位是MS，接口响应是s
            localIpInfo.timeout = ipInfo.getTimeout() * 1000L;
            if (localIpInfo.timeout < 5000 || localIpInfo.timeout > 30000) {
                localIpInfo.timeout = LocalDomainInfo.DEFAULT_TIMEOUT;
            }
            // Every new entry starts with weight 0.
            localIpInfo.weight = 0;

            localDomainInfo.ipList.add(localIpInfo);
        }

        return localDomainInfo;
    }

    /**
     * 域名
     */
    public String domain;

    /**
     * 解析出的IP地址列表
     */
    public List<LocalDomainIpInfo> ipList = new ArrayList<>();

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
     * 解析结果更新时间
     */
    public long recvTime;

    /**
     * 获取域名的ip
     */
    public LocalDomainIpInfo getIpInfo(String ip) {
        // The ip argument must not be null, since ip.equals is called on it; the first matching
        // entry is returned.
        if (ipList == null) {
            return null;
        }
        for (LocalDomainIpInfo ipInfo : ipList) {
            if (ip.equals(ipInfo.ip)) {
                return ipInfo;
            }
        }
        return null;
    }


    /**
     * 检查更新时间，判断本次结果是否有效
     */
    public boolean isValid() {
        // Returns false when there are no addresses, and also when recvTime lies after the current
        // clock. Otherwise the record is valid while fewer than keepTime ms have passed: with a
        // one-week keepTime, a record received 6 days ago is valid and one received 7 days ago is
        // not.
        if (ipList == null || ipList.size() <= 0) {
            return false;
        }
        final long currentTime = System.currentTimeMillis();
        return recvTime <= currentTime && currentTime - recvTime < keepTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Fields are joined with "|"; lastIpInterval is not included, and each address is followed
        // by its own trailing "|".
        sb.append(domain).append("|").append(updateInterval).append("|").append(keepTime).append("|").append(recvTime).append("|");
        if (ipList != null && ipList.size() > 0) {
            for (LocalDomainIpInfo ipInfo : ipList) {
                sb.append(ipInfo.toString()).append("|");
            }
        }
        return sb.toString();
    }

}
