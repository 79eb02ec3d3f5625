package com.pririvan.bean;

/**
 * One address of a domain in a gslb reply: data centre, ip, port, protocol code (0 https, 1 http,
 * 2 quic) and timeout in seconds.
 */
public class DomainIpInfo {
    private String idc;
    private String ip;
    private int port;
    private int protocol;
    private int timeout;

    public String getIdc() {
        return idc;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getTimeout() {
        return timeout;
    }
}
