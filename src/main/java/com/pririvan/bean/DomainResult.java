package com.pririvan.bean;

import java.util.List;

/**
 * Reply of gslb/parse/v1/domain: result code (0 = ok) and the resolved domains.
 */
public class DomainResult {
    private int code;
    private List<DomainInfo> dnsInfoList;

    public int getCode() {
        return code;
    }

    public List<DomainInfo> getDnsInfoList() {
        return dnsInfoList;
    }
}
