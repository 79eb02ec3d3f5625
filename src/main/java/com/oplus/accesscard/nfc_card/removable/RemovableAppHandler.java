/*
 * Runs a version lookup on the handler's looper. A MSG_QUERY_VERSION message whose obj is a
 * package name triggers a RemovableAppQuery, and the version is passed in a new MSG_QUERY_VERSION
 * message to the stored callback. Only the second constructor stores the callback, so with the
 * first one the result is dropped.
 */
package com.oplus.accesscard.nfc_card.removable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * RemovableAppHandler
 */
public class RemovableAppHandler extends Handler {
    public static final int MSG_QUERY_VERSION = 0x1;
    public Context context;
    public Handler.Callback callback;

    public RemovableAppHandler(Context context, @NonNull Looper looper) {
        super(looper);
        this.context = context;
    }

    public RemovableAppHandler(@NonNull Looper looper
            , @Nullable Handler.Callback callback, Context context) {
        // Handler dispatch first offers each incoming message to this callback and calls
        // handleMessage only if it returns false, so the callback also sees the request itself.
        super(looper, callback);
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        int msgWhat = msg.what;
        if (msgWhat == MSG_QUERY_VERSION) {
            // obj must be a String; any other type throws ClassCastException here.
            String packageName = (String) msg.obj;

            RemovableAppQuery provider = new RemovableAppQuery();
            long versionCode = provider.queryAppVersion(context, packageName);
            Message message = Message.obtain();
            message.what = MSG_QUERY_VERSION;
            // The long version is narrowed to int, so codes above Integer.MAX_VALUE wrap. A
            // missing package arrives as 0.
            message.arg1 = (int) versionCode;
            if (callback != null) {
                callback.handleMessage(message);
            }
        }
    }
}
