// Stand-in for the account SDK (a sign-in service, not rebuilt): one answer of the account app.
package com.platform.usercenter.account.ams.apis.beans;

public class AcApiResponse<T> {
    private final int code;
    private final String msg;
    private final T data;

    public AcApiResponse(int code, String msg) {
        this(code, msg, null);
    }

    public AcApiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AcApiResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
