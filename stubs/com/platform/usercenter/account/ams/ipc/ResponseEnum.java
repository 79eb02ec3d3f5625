// Stand-in for the account SDK's answer codes (a sign-in service, not rebuilt).
package com.platform.usercenter.account.ams.ipc;

public enum ResponseEnum {
    ERROR_REQUEST_TIMEOUT(-1004, "request timeout");

    public final int code;
    public final String remark;

    ResponseEnum(int code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    public int getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}
