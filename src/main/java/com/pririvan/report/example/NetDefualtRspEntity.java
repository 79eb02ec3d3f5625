/*
 * Generic response envelope that implements NetResponse with a success flag, a payload of type T
 * and an ErrorRepEntity, under protostuff tags 1 to 3. The three fields are independent: setting
 * one never clears or checks another, so a response can carry data and an error at the same time.
 */
package com.pririvan.report.example;

import androidx.annotation.Keep;

import io.protostuff.Tag;

import net.NetResponse;

/**
 * description: 通用接口返回对象
 */
@Keep
public class NetDefualtRspEntity<T> implements NetResponse<T> {

    /**
     * 接口调用是否成功
     */
    @Tag(1)
    private boolean success;

    /**
     * 接口数据的 data 字段
     */
    @Tag(2)
    public T data;

    /**
     * 接口数据的 errorResp 字段
     */
    @Tag(3)
    public ErrorRepEntity errorResp;

    @Override
    public T getData() {
        return data;
    }

    @Override
    public ErrorRepEntity getErrorResp() {
        return errorResp;
    }

    @Override
    public boolean isSuccess() {
        // Defaults to false until setSuccess(true) runs.
        return success;
    }

    @Override
    public void setData(T tData) {
        this.data = tData;
    }

    @Override
    public void setErrorResp(ErrorRepEntity error) {
        this.errorResp = error;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // The prefix is NetCommonResponse; data prints through T's own toString.
        return "NetCommonResponse{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
