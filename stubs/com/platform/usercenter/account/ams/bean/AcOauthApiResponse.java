// Stand-in for the account SDK's OAuth (a sign-in service, not rebuilt): one OAuth answer.
package com.platform.usercenter.account.ams.bean;

public class AcOauthApiResponse {
    private final int code;
    private final String msg;
    private final Object data;

    public AcOauthApiResponse(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public Object getData() { return data; }
}
