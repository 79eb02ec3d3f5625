/*
 * A generic response envelope implementing ApiResponse: a success flag, a payload of type T and an
 * ErrorRspDto. The accessors only store and return these values; JSConfigRspDto or GreenListDto
 * can serve as T.
 */
package com.pririvan.jsbridge.greenlist;

import androidx.annotation.Keep;

import app.jsbridge3.ApiResponse;

/**
 * 默认响应实现
 */

@Keep
public class NetDefaultRspDto<T> implements ApiResponse<T> {

    private boolean success;
    private ErrorRspDto errorResp;
    private T data;

    @Override
    public T getData() {
        return data;
    }

    @Override
    public ErrorRspDto getErrorResp() {
        return errorResp;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    @Override
    public void setErrorResp(ErrorRspDto errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // The output is labelled "NetCommonResponse", and data prints through T's own toString.
        return "NetCommonResponse{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
