// Stand-in for the account SDK (a sign-in service, not rebuilt): the callback its calls answer through.
package com.platform.usercenter.account.ams.apis;

public interface AcCallback<T> {
    void call(T response);
}
