// Stand-in for the account SDK's identity check (a sign-in service, not rebuilt): what the app asks to verify.
package com.platform.usercenter.sdk.verifysystembasic.data;

public class VerifyParam {
    public String userToken;
    public String bizk;
    public String bizs;
    public String businessId;
    public String appId;
    public String operateType;
    public String extraCallbackScene;

    public static class Builder {
        private final VerifyParam param = new VerifyParam();

        public Builder userToken(String v) { param.userToken = v; return this; }
        public Builder bizk(String v) { param.bizk = v; return this; }
        public Builder bizs(String v) { param.bizs = v; return this; }
        public Builder businessId(String v) { param.businessId = v; return this; }
        public Builder appId(String v) { param.appId = v; return this; }
        public Builder operateType(String v) { param.operateType = v; return this; }
        public Builder extraCallbackScene(String v) { param.extraCallbackScene = v; return this; }

        public VerifyParam create() {
            return param;
        }
    }
}
