/*
 * Holds a media info reply as three protostuff-tagged fields: a success flag, a MediaResponseDto
 * payload and an ErrorResponse. The BaseOsNetResponse getters and setters read and write these
 * same public fields, so generic network code can fill and inspect the reply without knowing its
 * concrete type.
 */
package com.cyvonia.home.data.request;

import app.media.MediaResponseDto;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class MediaResponseDtoPbResult_GetMediaInfoRequest implements BaseOsNetResponse<MediaResponseDto> {

    /**
     * The Tag numbers fix each field's number in the protostuff encoding, so renumbering or
     * reusing one makes previously encoded replies decode into the wrong field.
     */
    @Tag(1)
    public boolean success;
    @Tag(2)
    public MediaResponseDto data;
    @Tag(3)
    public ErrorResponse errorResp;

    @Override
    public MediaResponseDto getData() {
        return data;
    }

    @Override
    public ErrorResponse getErrorResp() {
        return errorResp;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void setData(MediaResponseDto data) {
        this.data = data;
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
        return "MediaResponseDtoPbResult_GetMediaInfoRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
