/*
 * Wraps a TrustedDeviceRsp payload with a success flag and an ErrorResponse for protostuff
 * encoding, each field keyed by a fixed tag. The getters and setters required by BaseOsNetResponse
 * only read or assign those public fields.
 */
package com.cyvonia.myaccount.data.dto.rsp;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class TrustedDeviceRspPbResult_TrustedDeviceRequest implements BaseOsNetResponse<TrustedDeviceRsp> {
    @Tag(1)
    public boolean success;

    /**
     * Tags must stay unique within the class, because protostuff maps each encoded field back to a
     * member by its number alone.
     */
    @Tag(2)
    public TrustedDeviceRsp data;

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

    @Override
    public String toString() {
        return "TrustedDeviceRspPbResult_TrustedDeviceRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public TrustedDeviceRsp getData() {
        return data;
    }

    @Override
    public void setData(TrustedDeviceRsp data) {
        this.data = data;
    }
}
