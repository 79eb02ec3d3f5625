/*
 * Contract for a response envelope that holds a success flag, typed data and an optional
 * ErrorResp.
 */
package network.response;

public interface CommonResponse<T> {

    public void setErrorResp(ErrorResp errorResp);

    public T getData();

    public ErrorResp getErrorResp();

    public boolean isSuccess();

    public void setData(T data);

    public void setSuccess(boolean success);
}
