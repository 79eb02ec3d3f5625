package com.pririvan.bean;

import java.util.List;

/**
 * One domain of a gslb reply with its addresses and timings (seconds).
 */
public class DomainInfo {
    private String domain;
    private int lastIpInterval;
    private int refreshInterval;
    private int keepTime;
    private List<DomainIpInfo> ipList;

    public String getDomain() {
        return domain;
    }

    public int getLastIpInterval() {
        return lastIpInterval;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getKeepTime() {
        return keepTime;
    }

    public List<DomainIpInfo> getIpList() {
        return ipList;
    }
}
