// Stand-in for the account SDK's helper (a sign-in service, not rebuilt): names the stand-in
// account app and its version (StandInAccountApp).
package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;

import com.platform.usercenter.account.ams.StandInAccountApp;

public final class AccountHelper {
    private AccountHelper() {
    }

    public static String getUserCenterPackage(Context context) {
        return StandInAccountApp.PACKAGE_NAME;
    }

    public static int getUserCenterVersionCode(Context context) {
        return StandInAccountApp.versionCode();
    }
}
