package com.pririvan.tool;

/**
 * The kind of network the device is on. Each kind also carries the details last seen for it
 * (subtype name, extra info, operator), which NetworkUtils fills in when it reads the state.
 */
public enum NetworkState {
    UNAVAILABLE("unavailable"),
    WIFI("wifi"),
    NET_2G("2g"),
    NET_3G("3g"),
    NET_4G("4g"),
    NET_5G("5g");

    private final String name;
    private volatile String detail = "";
    private volatile String extra = "";
    private volatile String operator = "";

    NetworkState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
