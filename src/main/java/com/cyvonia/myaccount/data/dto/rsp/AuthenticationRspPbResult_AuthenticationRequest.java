/*
 * Packs a success flag, an AuthenticationRsp payload and an ErrorResponse under protostuff tags 1
 * to 3. The BaseOsNetResponse methods pass straight through to these public fields.
 */
package com.cyvonia.myaccount.data.dto.rsp;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class AuthenticationRspPbResult_AuthenticationRequest implements BaseOsNetResponse<AuthenticationRsp> {
    @Tag(1)
    public boolean success;

    /**
     * Direct writes and the setters both reach this same field, so getData returns whichever value
     * was assigned last.
     */
    @Tag(2)
    public AuthenticationRsp data;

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
        // A field left null prints as the text null, while data and errorResp print through their
        // own toString.
        return "AuthenticationRspPbResult_AuthenticationRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public AuthenticationRsp getData() {
        return data;
    }

    @Override
    public void setData(AuthenticationRsp data) {
        this.data = data;
    }
}
