// Stand-in for the account SDK (a sign-in service, not rebuilt): login state of the account app.
package com.platform.usercenter.common.constants;

public enum AccountLoginStatus {
    LOGIN, LOGOUT
}
