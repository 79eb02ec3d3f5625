/*
 * Generic response envelope: success, data of type T and errorResp live in public fields tagged 1,
 * 2 and 3 for protostuff. The CommonResponse getters and setters read and write those fields
 * directly with no checks, and toString renders all three, printing null for a missing errorResp.
 */
package network.response;

import io.protostuff.Tag;

public class NetCommonResponse<T> implements CommonResponse<T> {

    @Tag(value = 1) public boolean success;
    @Tag(value = 2) public T data;
    @Tag(value = 3) public ErrorResp errorResp;

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public ErrorResp getErrorResp() {
        return errorResp;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "NetCommonResponse{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
