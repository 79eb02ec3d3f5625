/*
 * Two static entry points build an IpcRequest, attach environment info taken from the context,
 * send it through AcRequestHelper.sendRequest, and turn the asynchronous reply into a call on the
 * caller's callback. requestEncryptSsoid parses the reply as AcEncryptSsoidResponse and passes on
 * only its encryptSsoid field. silentlyLogin first checks its inputs, then puts the credentials
 * into the request as JSON, tags the request with a fresh trace id, and forwards the reply
 * unchanged. The class keeps no state between calls.
 */
package com.platform.usercenter.movehome.ams.api;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.bean.AcEncryptSsoidResponse;
import com.platform.usercenter.account.ams.ipc.AcAuthLoginRequestBean;
import com.platform.usercenter.account.ams.ipc.BasicInfoBean;
import com.platform.usercenter.account.ams.ipc.IpcRequest;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.account.ams.trace.TraceIdUtil;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.common.util.AcEnvUtil;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcRequestHelper;
import com.platform.usercenter.common.util.GsonUtil;

/** 关键数据备份和恢复相关能力 */
@Keep
public class AcAccountBackupManager {

    private static final String TAG = "AcAccountBackupManager";

    /**
     * 请求ssoid 加密数据
     * @param context 上下文 {@link Context}
     * @param callback 结果回调，不能为空
     */
    public static void requestEncryptSsoid(Context context, AcCallback<AcApiResponse<String>> callback) {
        // Without a callback there is nowhere to deliver the result, so nothing is sent; this is
        // only logged, at info level.
        if (callback == null) {
            AcLogUtil.i(TAG, "callback can't be null");
            return;
        }

        IpcRequest ipcRequest = new IpcRequest();
        // Request type -1007 selects the operation.
        ipcRequest.setRequestType(-1007);
        BasicInfoBean basicInfoBean = AcEnvUtil.getBasicInfo(context);
        // An empty trace id is passed here, while silentlyLogin generates one.
        AcRequestHelper.sendRequest(false, context, ipcRequest, basicInfoBean, AcEncryptSsoidResponse.class, "",
                false, reLogin -> {

                    AcLogUtil.i(TAG, "requestEncryptSsoid: " + reLogin.getMsg());
                    // Success alone is not enough: a successful reply with null data still reports
                    // a null payload, and the reply's code and message are kept.
                    if ((reLogin.isSuccess()) && (reLogin.getData() != null)) {
                        callback.call(new AcApiResponse<>(reLogin.getCode(), reLogin.getMsg(),
                                reLogin.getData().encryptSsoid));
                    } else {
                        // Failures keep the remote code and message, so the caller tells outcomes
                        // apart by code, not by the null data.
                        callback.call(new AcApiResponse<>(reLogin.getCode(), reLogin.getMsg(), null));
                    }
                });
    }

    /**
     * 静默登录
     * @param context 上下文
     * @param apId 不能为空
     * @param apKey 不能为空
     * @param callback 结果回调，不能为空
     */
    public static void silentlyLogin(Context context, String apId, String apKey,
                                  AcCallback<AcApiResponse<String>> callback) {

        if (callback == null) {
            AcLogUtil.e(TAG, "callback can't be null");
            return;
        }
        // Checks run in a fixed order. The callback comes first because the others report through
        // it, and credentials come before context, so a call with an empty apKey and a null
        // context gets ERROR_APID_APKY_NULL.
        if (TextUtils.isEmpty(apId) || TextUtils.isEmpty(apKey)) {
            AcLogUtil.e(TAG, "apid == null? " + TextUtils.isEmpty(apId)
                    + " apKey == null? " + TextUtils.isEmpty(apKey));
            callback.call(new AcApiResponse<>(ResponseEnum.ERROR_APID_APKY_NULL.getCode(),
                    ResponseEnum.ERROR_APID_APKY_NULL.getRemark(), null));
            return;
        }
        // Context is needed below by getBasicInfo and getPackageName.
        if (context == null) {
            AcLogUtil.e(TAG, "context can't be null");
            callback.call(new AcApiResponse<>(ResponseEnum.ERROR_JUMP_CONTEXT_ERROR.getCode(),
                    ResponseEnum.ERROR_JUMP_CONTEXT_ERROR.getRemark(), null));
            return;
        }
        IpcRequest ipcRequest = new IpcRequest();
        ipcRequest.setRequestType(-1009);
        // Only apId and apKey are filled in; the two flags are false and the three remaining
        // fields are null.
        AcAuthLoginRequestBean acAuthLoginRequestBean = new AcAuthLoginRequestBean(apId, apKey, false,
                false, null, null, null);
        // The serialized bean travels in the session id field of the request.
        ipcRequest.setSessionId(GsonUtil.toJson(acAuthLoginRequestBean));

        // The same generated value is set as caller id and also passed to sendRequest as its trace
        // id.
        String traceId = TraceIdUtil.generateTraceId();
        ipcRequest.setCallerId(traceId);

        BasicInfoBean reqBasicInfo = AcEnvUtil.getBasicInfo(context);

        AcLogUtil.i(TAG, "begin silentlyLogin pkg = " + context.getPackageName());

        AcRequestHelper.sendRequest(false, context, ipcRequest, reqBasicInfo, String.class, traceId,
                false, reLogin -> {
                    AcLogUtil.i(TAG, "silentlyLogin: "+reLogin.getMsg());
                    // The reply is forwarded as is, failures included.
                    callback.call(reLogin);
                });
    }
}
