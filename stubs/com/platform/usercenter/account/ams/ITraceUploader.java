// Stand-in for the account SDK (a sign-in service, not rebuilt): the app's sink for SDK traces.
package com.platform.usercenter.account.ams;

import java.util.Map;

public interface ITraceUploader {
    void init(String appId, String appKey, String appSecret);

    void upload(String systemId, String logTag, String eventId, Map<String, String> data);
}
