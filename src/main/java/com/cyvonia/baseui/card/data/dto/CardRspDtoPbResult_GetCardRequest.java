/*
 * Protostuff-mapped envelope for a get-card response that holds a success flag, a CardRspDto
 * payload and an ErrorResponse; the BaseOsNetResponse accessors just read and write these three
 * public fields.
 */
package com.cyvonia.baseui.card.data.dto;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class CardRspDtoPbResult_GetCardRequest implements BaseOsNetResponse<CardRspDto> {

    /**
     * Protostuff identifies each field by its Tag number, not by its name or position, so
     * renumbering a field breaks reading data written with the old numbers.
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
        return "CardRspDtoPbResult_GetCardRequest{" +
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
