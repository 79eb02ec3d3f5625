package com.pririvan.bean;

import java.util.List;

/**
 * Body of gslb/parse/v1/domain.
 */
public class DomainRequest {
    private String appid;
    private String appversion;
    private int reqSrc;
    private int netType;
    private String netDetail;
    private List<DomainUseHistory> historyList;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setReqSrc(int reqSrc) {
        this.reqSrc = reqSrc;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNetDetail(String netDetail) {
        this.netDetail = netDetail;
    }

    public void setHistoryList(List<DomainUseHistory> historyList) {
        this.historyList = historyList;
    }
}
