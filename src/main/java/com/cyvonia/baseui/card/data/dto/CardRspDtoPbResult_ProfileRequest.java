/*
 * Same three-field envelope shape as the get-card result, but a separate type for the profile
 * request; the accessors read and write the public fields, and toString prints all three using the
 * payload's and error's own toString.
 */
package com.cyvonia.baseui.card.data.dto;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class CardRspDtoPbResult_ProfileRequest implements BaseOsNetResponse<CardRspDto> {

    /**
     * Tags 1 to 3 are the serialized field identifiers, so keep them unchanged for previously
     * serialized responses to still map onto these fields.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CardRspDto data;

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
        return "CardRspDtoPbResult_ProfileRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public CardRspDto getData() {
        return data;
    }

    @Override
    public void setData(CardRspDto data) {
        this.data = data;
    }

}
