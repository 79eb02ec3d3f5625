// Stand-in for the account SDK's OAuth (a sign-in service, not rebuilt). A valid session of the
// stand-in account app is granted a fresh code for the request's state; a missing or expired
// session answers 2020008 (access token expired or invalid). The answer comes on the SDK's callback
// thread (the main thread), as the SDK's other callbacks do.
package com.platform.usercenter.oauth.agents;

import android.content.Context;

import com.platform.usercenter.account.ams.StandInAccountApp;
import com.platform.usercenter.account.ams.api.AcOauthCallback;
import com.platform.usercenter.account.ams.bean.AcOauthApiResponse;
import com.platform.usercenter.account.ams.bean.AcOauthRequest;
import com.platform.usercenter.account.ams.bean.AcOauthResult;
import com.platform.usercenter.common.util.AcThreadPoolUtils;

import java.util.UUID;

public final class AcOAuthSdkManager {
    public static final int CODE_TOKEN_EXPIRED = 2020008;
    private static final AcOAuthSdkManager INSTANCE = new AcOAuthSdkManager();

    public static AcOAuthSdkManager getInstance() {
        return INSTANCE;
    }

    public void auth(Context context, AcOauthRequest request, AcOauthCallback<AcOauthApiResponse> callback) {
        AcOauthApiResponse response;
        if (StandInAccountApp.hasValidSession()) {
            response = new AcOauthApiResponse(StandInAccountApp.CODE_SUCCESS, "success",
                    new AcOauthResult(UUID.randomUUID().toString(), request.state));
        } else {
            response = new AcOauthApiResponse(CODE_TOKEN_EXPIRED, "access token expired", null);
        }
        final AcOauthApiResponse answer = response;
        AcThreadPoolUtils.f.f(() -> callback.onResult(answer));
    }
}
