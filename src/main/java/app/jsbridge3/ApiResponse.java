/*
 * Generic network response wrapper: a success flag, an error payload for failures, and typed data.
 */
package app.jsbridge3;

import com.pririvan.jsbridge.greenlist.ErrorRspDto;

/**
 * 网络请求封装通用数据类
 */
public interface ApiResponse<T> {

    boolean isSuccess();

    void setSuccess(boolean success);

    ErrorRspDto getErrorResp();

    void setErrorResp(ErrorRspDto errorResp);

    T getData();

    void setData(T data);
}
