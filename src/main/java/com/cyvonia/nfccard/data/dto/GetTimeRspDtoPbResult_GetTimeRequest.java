/*
 * Carries the result of a server time request in the shape BaseOsNetResponse expects: a success
 * flag, a GetTimeRspDto payload and an ErrorResponse. Generic network code reads and writes these
 * through the interface's accessors, so it can handle the response without knowing this type.
 */
package com.cyvonia.nfccard.data.dto;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

/**
 * @Description 获取服务器时间<br/>
 */
public class GetTimeRspDtoPbResult_GetTimeRequest implements BaseOsNetResponse<GetTimeRspDto> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public GetTimeRspDto data;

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
    public void setErrorResp(ErrorResponse errorResponse) {
        this.errorResp = errorResponse;
    }

    @Override
    public void setSuccess(boolean b) {
        this.success = b;
    }

    @Override
    public String toString() {
        return "GetTimeRspDtoPbResult_GetTimeRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public GetTimeRspDto getData() {
        return data;
    }

    @Override
    public void setData(GetTimeRspDto getTimeRspDto) {
        this.data = getTimeRspDto;
    }
}
