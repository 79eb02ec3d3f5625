// Stand-in for the older account SDK entry (a sign-in service, not rebuilt): reads the stand-in
// account app's current token.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.platform.usercenter.account.ams.StandInAccountApp;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;

public final class AccountAgent {
    private AccountAgent() {
    }

    public static String getToken(Context context, String packageName) {
        AcAccountToken token = StandInAccountApp.currentToken();
        return token == null ? null : token.getAccessToken();
    }
}
