// Stand-in for the account SDK's OAuth (a sign-in service, not rebuilt): its answer callback.
package com.platform.usercenter.account.ams.api;

public interface AcOauthCallback<T> {
    void onResult(T response);
}
