/*
 * Bundles a success flag, a CfgCodeRsp payload and an ErrorResponse for the network config
 * package, each keyed by a protostuff tag. The BaseOsNetResponse accessors expose these fields
 * without validation, so callers see exactly what was decoded or set.
 */
package com.cyvonia.network.config;

import com.cyvonia.network.response.BaseOsNetResponse;
import com.cyvonia.network.response.ErrorResponse;

import io.protostuff.Tag;

public class CfgCodeRspPbResult_CfgCodeRequest implements BaseOsNetResponse<CfgCodeRsp> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CfgCodeRsp data;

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
        // The label is a literal copy of the class name, so renaming the class leaves the printed
        // text stale unless it is edited too.
        return "CfgCodeRspPbResult_CfgCodeRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }

    @Override
    public CfgCodeRsp getData() {
        return data;
    }

    @Override
    public void setData(CfgCodeRsp data) {
        this.data = data;
    }
}
