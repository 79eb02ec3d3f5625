/*
 * Holds a protostuff-encoded network result made of a success flag, a String payload and an error
 * object, and exposes them through the BaseOsNetResponse getters and setters, each of which reads
 * or writes its public field directly.
 */
package com.fintech;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class StringPbResult_RegisterIdRequest implements BaseOsNetResponse<String> {

    /**
     * The Tag numbers fix each field's position in the protostuff encoding, so changing or reusing
     * one breaks reading data written with the old numbers.
     */
    @Tag(1)
    public boolean success;
    @Tag(2)
    public String data;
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
    public void setSuccess(boolean status) {
        this.success = status;
    }


    @Override
    public String toString() {
        return "StringPbResult_RegisterIdRequest{" + "success=" + success + ", data=" + data
                + ", errorResp=" + errorResp + '}';
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }
}
