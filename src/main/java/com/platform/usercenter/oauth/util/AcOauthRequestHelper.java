/*
 * Sends a request to a remote service through a binder and turns the reply into an
 * AcOauthApiResponse for the caller's callback. requestIpc serializes the request data to JSON,
 * registers a callback wrapper with AcOauthBinderProvider and executes the request with a
 * ResultReceiver. The receiver either parses the JSON result into the requested type or reports an
 * error code. For one error code it launches an Intent carried in the reply through jumpIntent,
 * passing the same receiver so that the launched screen can report back. The wrapper is
 * unregistered when the request ends in this class, but stays registered while a jump is pending.
 */
package com.platform.usercenter.oauth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.ResultReceiver;

import androidx.annotation.Keep;

import com.platform.usercenter.account.ams.api.AcOauthCallback;
import com.platform.usercenter.account.ams.bean.AcOauthApiResponse;
import com.platform.usercenter.account.ams.ipc.BasicInfoBean;
import com.platform.usercenter.account.ams.ipc.BytesDecoder;
import com.platform.usercenter.account.ams.ipc.IAmsBinder;
import com.platform.usercenter.account.ams.ipc.IpcRequest;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.oauth.bean.AcOauthCallbackWrapper;

import java.lang.ref.WeakReference;

@Keep
public class AcOauthRequestHelper {
    private static final String TAG = "AcOauthRequestHelper";

    /**
     * Returns the single shared instance; the holder class is initialized on first use, and JVM
     * class initialization makes that lazy creation thread-safe.
     */
    public static AcOauthRequestHelper getInstance() {
        return AcOauthRequestHelper.InstanceHolder.getInstance3();
    }

    public static class InstanceHolder {
        public static final AcOauthRequestHelper INSTANCE = new AcOauthRequestHelper();

        public static AcOauthRequestHelper getInstance3() {
            return INSTANCE;
        }
    }

    /**
     * Reports failures through the callback instead of throwing, so callback must be non-null; a
     * successful start reports nothing here because the result arrives later through receiver.
     */
    private <T> void jumpIntent(Context context, Intent intent, ResultReceiver receiver, AcOauthCallback<AcOauthApiResponse<T>> callback) {
        if (intent == null) {
            AcOauthLogUtil.e(TAG, "jumpIntent failed: intent is null");
            callback.call(new AcOauthApiResponse<>(ResponseEnum.ERROR_JUMP_INTENT_NULL.getCode(),
                    ResponseEnum.ERROR_JUMP_INTENT_NULL.getRemark(), null));
            return;
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application context, otherwise startActivity throws.
        if(!(context instanceof Activity)) {
            AcOauthLogUtil.e(TAG, "jumpIntent in newTask: context is not Activity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The launched activity gets a parcel-built copy of receiver, so results it sends reach
        // the original onReceiveResult.
        ResultReceiver receiverForSend = receiverForSending(receiver);
        intent.putExtra("KEY_RESULT_RECEIVER", receiverForSend);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            AcOauthLogUtil.e(TAG, "jumpIntent error", t);
            callback.call(new AcOauthApiResponse<>(ResponseEnum.ERROR_JUMP_UNKNOWN.getCode(),
                    ResponseEnum.ERROR_JUMP_UNKNOWN.getRemark(), null));
        }
    }

    /**
     * Writing a ResultReceiver to a Parcel and reading it back yields a receiver backed by the
     * original's binder; its send calls are forwarded to actualReceiver. actualReceiver must be
     * non-null.
     */
    private ResultReceiver receiverForSending(ResultReceiver actualReceiver) {
        Parcel parcel = Parcel.obtain();
        actualReceiver.writeToParcel(parcel, 0);
        // Rewinding is required so that createFromParcel reads from the start of what was just
        // written.
        parcel.setDataPosition(0);
        ResultReceiver receiverForSending = ResultReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return receiverForSending;
    }

    /**
     * Sends the request to the remote binder and delivers the result to the callback.
     */
    public <R> void requestIpc(boolean needJump, Context context, IpcRequest ipcRequest, final BasicInfoBean dataReq,
                               Class<R> resultType, String traceId, final AcOauthCallback<AcOauthApiResponse<R>> callback) {

        // A weak reference keeps the pending reply from holding the caller's Activity in memory;
        // it is checked again before any jump.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        final Context applicationContext = context.getApplicationContext();
        // get binder
        IAmsBinder binder = AcOauthBinderProvider.getInstance().get(applicationContext, traceId);
        // A dead binder is treated like a missing one, so no request is sent and the callback gets
        // REMOTE_UNKNOWN_ERROR at once.
        if (binder == null || !binder.asBinder().isBinderAlive()) {
            AcOauthLogUtil.e(TAG, "request error: binder is null, traceId: " + traceId);
            callback.call(new AcOauthApiResponse<>(
                    ResponseEnum.REMOTE_UNKNOWN_ERROR.getCode(), "require binder is null", null));
            return;
        }

        // register callback wrapper
        final AcOauthCallbackWrapper<R> wrapper = new AcOauthCallbackWrapper<>(traceId, result -> callback.call(result));
        // Registered before execute so a reply cannot arrive before the wrapper is known to the
        // provider.
        AcOauthBinderProvider.getInstance().register(wrapper);

        // add json info to request data
        String dataJson = AcOauthJsonUtils.toJson(dataReq);
        // The serialized data must be attached before execute, because the request object is what
        // crosses the binder.
        ipcRequest.e(dataJson);
        try {
            // request ipc
            binder.execute(ipcRequest, new ResultReceiver(null) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    // resultData is assumed non-null for every result code; only the success path
                    // uses this value.
                    String dataJson = resultData.getString("KEY_RESULT");

                    if (resultCode != ResponseEnum.SUCCESS.getCode()) {
                        String msg = resultData.getString("Message");
                        AcOauthLogUtil.e(TAG,"onReceiveResult error: code " + resultCode
                                + ", msg " + msg + ", traceId: " + traceId);
                        // This code carries an intent in resultData. The wrapper stays registered
                        // when jumping, because the launched activity reports back through this
                        // same receiver.
                        if (resultCode == -32001) {
                            Intent intent = BytesDecoder.Companion.decodeIntent(resultData);
                            // Both conditions are needed: a jump needs a live Context, and callers
                            // that pass needJump false get ERROR_JUMP_CONTEXT_ERROR instead.
                            if (needJump && contextWeakReference.get() != null) {
                                jumpIntent(contextWeakReference.get(), intent, this, callback);
                                return;
                            }
                            AcOauthLogUtil.e(TAG, "contextRef is null needJump = " + needJump);
                            AcOauthBinderProvider.getInstance().unregister(wrapper);
                            callback.call(new AcOauthApiResponse<R>(
                                    ResponseEnum.ERROR_JUMP_CONTEXT_ERROR.getCode(), ResponseEnum.ERROR_JUMP_CONTEXT_ERROR.getRemark(), null));
                            return;
                        }
                        AcOauthBinderProvider.getInstance().unregister(wrapper);
                        callback.call(new AcOauthApiResponse<>(resultCode, msg, null));
                        return;
                    }
                    // Success is final, so the wrapper is removed before parsing, whatever the
                    // parse yields.
                    AcOauthBinderProvider.getInstance().unregister(wrapper);

                    if (dataJson == null) {
                        callback.call(new AcOauthApiResponse<>(
                                ResponseEnum.REMOTE_DATA_NULL.getCode(), ResponseEnum.REMOTE_DATA_NULL.getRemark(), null));
                        return;
                    }

                    // A parse that yields null gives the same REMOTE_DATA_NULL code as a missing
                    // result string, so callers cannot tell the two apart.
                    R smsResult = AcOauthJsonUtils.stringToClass(dataJson, resultType);
                    AcOauthLogUtil.i(TAG,"onReceiveResult, data is null? "
                            + (smsResult == null) + ", traceId: " + traceId);
                    if (smsResult == null) {
                        callback.call(new AcOauthApiResponse<>(ResponseEnum.REMOTE_DATA_NULL.getCode(),
                                ResponseEnum.REMOTE_DATA_NULL.getRemark(), null));
                        return;
                    }
                    callback.call(new AcOauthApiResponse<>(ResponseEnum.SUCCESS.getCode(), null, smsResult));
                }
            });
        } catch (Throwable t) {
            // No reply will come once execute throws, so the wrapper is removed first; a dead
            // remote process maps to REMOTE_SERVICE_DEAD and any other throwable to
            // REMOTE_UNKNOWN_ERROR with its text as the message.
            AcOauthBinderProvider.getInstance().unregister(wrapper);
            if (t instanceof DeadObjectException) {
                AcOauthLogUtil.e(TAG, "request error: binder is dead, traceId: " + traceId);
                callback.call(new AcOauthApiResponse<>(
                        ResponseEnum.REMOTE_SERVICE_DEAD.getCode(), ResponseEnum.REMOTE_SERVICE_DEAD.getRemark(), null));
                return;
            }
            AcOauthLogUtil.e(TAG, "request error: " + t +", traceId: " + traceId);
            callback.call(new AcOauthApiResponse<R>(
                    ResponseEnum.REMOTE_UNKNOWN_ERROR.getCode(), t.toString(), null));
        }
    }

    /**
     * Private so that InstanceHolder.INSTANCE is the only instance.
     */
    private AcOauthRequestHelper() {
    }
}
