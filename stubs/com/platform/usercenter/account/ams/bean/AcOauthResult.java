// Stand-in for the account SDK's OAuth (a sign-in service, not rebuilt): the granted code.
package com.platform.usercenter.account.ams.bean;

public class AcOauthResult {
    private final String authCode;
    private final String state;

    public AcOauthResult(String authCode, String state) {
        this.authCode = authCode;
        this.state = state;
    }

    public String getAuthCode() { return authCode; }
    public String getState() { return state; }
}
