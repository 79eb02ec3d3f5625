/*
 * Holds one resolved address for a domain: idc, ip, port, protocol name, timeout and weight.
 * parseProto turns the numeric protocol codes into the names stored in protocol. equals compares
 * entries field by field with null-tolerant string checks, and isValid checks that every field
 * needed to reach the address is set.
 */
package com.pririvan.domain.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * HTTPDNS 备用地址配置项
 */
public class LocalDomainIpInfo implements Serializable {

    private static final long serialVersionUID = 6529685098267757690L;

    public static final int PROTO_HTTPS = 0;
    public static final int PROTO_HTTP = 1;
    public static final int PROTO_QUIC = 2;

    /**
     * Any code other than the three constants returns null, which callers test with
     * TextUtils.isEmpty.
     */
    public static String parseProto(int protocol) {
        String proto = null;
        switch (protocol) {
            case PROTO_QUIC:
                proto = "quic";
                break;
            case PROTO_HTTP:
                proto = "http";
                break;
            case PROTO_HTTPS:
                proto = "https";
                break;
        }
        return proto;
    }

    public LocalDomainIpInfo() {
    }

    /**
     * 机房ID
     */
    public String idc;

    /**
     * 域名
     */
    public String domain;

    /**
     * ip
     */
    public String ip;

    /**
     * 端口号
     */
    public int port;

    /**
     * 协议
     */
    public String protocol;

    /**
     * 超时时间
     */
    public long timeout;

    /**
     * ip优先级
     */
    public int weight;

    public final boolean equalsNullSafe(String str1, String str2) {
        // Two nulls count as equal; one null and one non-null do not.
        if (str1 == null && str2 == null) {
            return true;
        }
        return str1 != null && str1.equals(str2);
    }

    /**
     * The parameter type is LocalDomainIpInfo, so this overloads Object.equals rather than
     * overriding it. idc and weight are ignored in the comparison.
     */
    public boolean equals(LocalDomainIpInfo info) {
        return info != null
                && equalsNullSafe(domain, info.domain)
                && equalsNullSafe(ip, info.ip)
                && equalsNullSafe(protocol, info.protocol)
                && port == info.port
                && timeout == info.timeout;
    }

    public boolean isValid() {
        // The port must lie in 1 to 65535, and the timeout must be positive.
        return !TextUtils.isEmpty(domain)
                && !TextUtils.isEmpty(ip)
                && !TextUtils.isEmpty(protocol)
                && (port > 0 && port <= 65535)
                && timeout > 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(protocol).append("://");
        sb.append(ip);
        sb.append(":").append(port);
        sb.append("#").append(timeout);
        sb.append("#").append(weight);
        sb.append("#").append(idc);
        return sb.toString();
    }
}
