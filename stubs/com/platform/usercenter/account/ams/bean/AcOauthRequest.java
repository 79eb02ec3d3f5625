// Stand-in for the account SDK's OAuth (a sign-in service, not rebuilt): what the app asks for.
package com.platform.usercenter.account.ams.bean;

public class AcOauthRequest {
    public String appId;
    public String appKey;
    public String scope;
    public String state;

    public static class Builder {
        private final AcOauthRequest request = new AcOauthRequest();

        public Builder setAppId(String v) { request.appId = v; return this; }
        public Builder setAppKey(String v) { request.appKey = v; return this; }
        public Builder setScope(String v) { request.scope = v; return this; }
        public Builder setState(String v) { request.state = v; return this; }

        public AcOauthRequest build() {
            return request;
        }
    }
}
