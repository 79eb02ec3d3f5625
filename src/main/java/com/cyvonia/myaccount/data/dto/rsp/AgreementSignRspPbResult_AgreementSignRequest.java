/*
 * Carries the result of an agreement sign call as three protostuff-tagged public fields: a success
 * flag, an AgreementSignRsp payload and an ErrorResponse. The BaseOsNetResponse accessors are
 * plain reads and writes of those fields.
 */
package com.cyvonia.myaccount.data.dto.rsp;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class AgreementSignRspPbResult_AgreementSignRequest implements BaseOsNetResponse<AgreementSignRsp> {
    /**
     * Left unset, success stays false and both data and errorResp stay null. Nothing in this class
     * ties the flag to which of the other two fields is filled.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public AgreementSignRsp data;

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
        return "AgreementSignRspPbResult_AgreementSignRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public AgreementSignRsp getData() {
        return data;
    }

    @Override
    public void setData(AgreementSignRsp data) {
        this.data = data;
    }
}
