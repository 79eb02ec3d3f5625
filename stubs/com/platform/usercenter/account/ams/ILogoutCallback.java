// Stand-in for the account SDK (a sign-in service, not rebuilt): told when the user signs out.
package com.platform.usercenter.account.ams;

public interface ILogoutCallback {
    void onLogout();
}
