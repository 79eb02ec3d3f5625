/*
 * Same three-field protostuff envelope as the other responses, with tags 1 to 3 and plain
 * CommonResponse accessors; it has no toString of its own.
 */
package network.response;

import io.protostuff.Tag;

/**
 * String is a type parameter here and shadows java.lang.String within the class.
 */
public class NetCommonStringResponse<String> implements CommonResponse<String> {

    @Tag(value = 1) public boolean success;
    @Tag(value = 2) public String data;
    @Tag(value = 3) public ErrorResp errorResp;

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String getData() {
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
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }

}
