/*
 * Wraps the reply to ABTestGroupInfoRequest as a protostuff message: success flag at tag 1,
 * ABTestGroupInfoRspDto payload at tag 2 and ErrorResponse at tag 3. Through BaseOsNetResponse,
 * shared network code reads and fills these three fields without knowing the payload type.
 */
package com.cyvonia.home.data.dto;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

/**
 * Tag numbers define the wire layout, so changing them breaks decoding of already encoded replies.
 */
public class ABTestGroupInfoRspDtoPbResult_ABTestGroupInfoRequest implements BaseOsNetResponse<ABTestGroupInfoRspDto> {

    /**
     * 请求结果-是否成功
     */
    @Tag(1)
    public boolean success;
    /**
     * 服务器返回数据
     */
    @Tag(2)
    public ABTestGroupInfoRspDto data;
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
     * Absent fields print as null.
     */
    @Override
    public String toString() {
        return "ABTestGroupInfoRspDtoPbResult_ABTestGroupInfoRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public ABTestGroupInfoRspDto getData() {
        return data;
    }

    @Override
    public void setData(ABTestGroupInfoRspDto data) {
        this.data = data;
    }
}
