package net;

import com.pririvan.report.example.ErrorRepEntity;

/**
 * The common reply envelope: success flag, data, and the error when it failed.
 */
public interface NetResponse<T> {
    T getData();

    ErrorRepEntity getErrorResp();

    boolean isSuccess();

    void setData(T data);

    void setErrorResp(ErrorRepEntity errorResp);

    void setSuccess(boolean success);
}
