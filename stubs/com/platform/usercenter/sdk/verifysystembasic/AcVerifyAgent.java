// Stand-in for the account SDK's identity check (a sign-in service, not rebuilt). The check passes
// when the token handed in is the stand-in account app's current token, and gives a fresh ticket;
// any other token fails with the check's error code.
package com.platform.usercenter.sdk.verifysystembasic;

import android.app.Activity;

import com.platform.usercenter.account.ams.StandInAccountApp;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;

import java.util.UUID;

public final class AcVerifyAgent {
    public static final int CODE_VERIFY_ERROR = -5001;

    public interface Callback {
        void onResult(AcVerifyResultData data);
    }

    private AcVerifyAgent() {
    }

    public static void startVerifyForResult(Activity activity, VerifyParam param, Callback callback) {
        AcAccountToken token = StandInAccountApp.currentToken();
        AcVerifyResultData data;
        if (token != null && token.getAccessToken().equals(param.userToken)) {
            data = new AcVerifyResultData(StandInAccountApp.CODE_SUCCESS, param.businessId, "success",
                    UUID.randomUUID().toString(), 0);
        } else {
            data = new AcVerifyResultData(CODE_VERIFY_ERROR, param.businessId, "verify failed", "", 0);
        }
        callback.onResult(data);
    }
}
