/*
 * Holds the result of a downgrade configuration request: a success flag, the decoded payload and
 * an error description. The protostuff tags fix each field's number in the binary encoding. The
 * CommonResponse accessors read and write these public fields directly.
 */
package app.net.downgrade;

import com.pririvan.webview.net.NetDowngradeRespVo;

import network.response.CommonResponse;
import network.response.ErrorResp;

import io.protostuff.Tag;

public class NetDowngradeResponse implements CommonResponse<NetDowngradeRespVo> {

    /**
     * The tag numbers identify fields on the wire, so renumbering or reusing them would break
     * decoding of data encoded with the current numbers.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public NetDowngradeRespVo data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public NetDowngradeRespVo getData() {
        return this.data;
    }

    @Override
    public void setData(NetDowngradeRespVo data) {
        this.data = data;
    }

    @Override
    public ErrorResp getErrorResp() {
        return this.errorResp;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "NetDowngradeRespVoPbResult_CdnDegradeConfigRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
