/*
 * Holds a success flag, an AgreementGetRsp payload and an ErrorResponse, each under a fixed
 * protostuff field tag. It serves them through the BaseOsNetResponse getters and setters, which
 * read and write the same public fields with no checks or copying.
 */
package com.cyvonia.myaccount.data.dto.rsp;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class AgreementGetRspPbResult_AgreementGetRequest implements BaseOsNetResponse<AgreementGetRsp> {
    /**
     * Protostuff identifies each field in the encoded bytes by its tag number, not by its name or
     * position. Renumbering a field breaks reading data written with the old numbers.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public AgreementGetRsp data;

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
        return "AgreementGetRspPbResult_AgreementGetRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public AgreementGetRsp getData() {
        return data;
    }

    @Override
    public void setData(AgreementGetRsp data) {
        this.data = data;
    }
}
