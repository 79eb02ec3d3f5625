/*
 * Envelope for the UpdateCardRequest reply: protostuff tags 1, 2 and 3 carry the success flag, the
 * UpdateCardRspDto payload and the ErrorResponse. BaseOsNetResponse methods here are bare field
 * accessors, so generic response handling can set and read outcome and data.
 */
package com.cyvonia.home.data.dto;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

/**
 * Tag numbers must stay fixed for encoded replies to decode into the right fields.
 */
public class UpdateCardRspDtoPbResult_UpdateCardRequest implements BaseOsNetResponse<UpdateCardRspDto> {

    /**
     * 请求结果-是否成功
     */
    @Tag(1)
    public boolean success;
    /**
     * 服务器返回数据
     */
    @Tag(2)
    public UpdateCardRspDto data;
    /**
     * 错误返回实体
     */
    @Tag(3)
    public ErrorResponse errorResp;

    @Override
    public ErrorResponse getErrorResp() {
        return errorResp;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void setErrorResp(ErrorResponse errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Fields that were never set print as null.
     */
    @Override
    public String toString() {
        return "UpdateCardRspDtoPbResult_UpdateCardRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public UpdateCardRspDto getData() {
        return data;
    }

    @Override
    public void setData(UpdateCardRspDto data) {
        this.data = data;
    }
}
