/*
 * Response envelope whose success flag, data value and ErrorResp sit in public fields tagged 1 to
 * 3 for protostuff. The CommonResponse accessors read and write these fields directly, and
 * toString prints all three.
 */
package network.response;

import io.protostuff.Tag;

/**
 * Boolean is this class's own type parameter, so data holds whatever type the caller binds, not
 * necessarily java.lang.Boolean.
 */
public class NetCommonBooleanResponse<Boolean> implements CommonResponse<Boolean> {

    @Tag(value = 1) public boolean success;
    @Tag(value = 2) public Boolean data;
    @Tag(value = 3) public ErrorResp errorResp;

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public Boolean getData() {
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
    public void setData(Boolean data) {
        this.data = data;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "NetCommonBooleanResponse{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
