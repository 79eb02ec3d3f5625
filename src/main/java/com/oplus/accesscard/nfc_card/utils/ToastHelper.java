/*
 * Shows toasts through the application context and cancels the previous one first, so at most one
 * toast from this class is on screen. A toast is dropped when its text equals the last shown text
 * and less than TOAST_INTERVAL_MS has passed since the previous attempt. This state lives in
 * static fields shared by every caller.
 */
package com.oplus.accesscard.nfc_card.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {
    public static CharSequence lastToastText;
    public static long lastToastTime;
    public static Toast currentToast;

    public static final long TOAST_INTERVAL_MS = 500L;

    /**
     * lastToastTime is updated on every call, even a suppressed one, so the window slides. For
     * example, "A" shown at 0 ms and retried at 400 ms and 800 ms is dropped both times, because
     * each gap is 400 ms.
     */
    public static boolean isDuplicateToast(CharSequence text) {
        long now = System.currentTimeMillis();
        boolean isSame = Math.abs(now - lastToastTime) < TOAST_INTERVAL_MS
                && TextUtils.equals(lastToastText, text);
        lastToastTime = now;
        return isSame;
    }

    public static void showLongResource(Context context, int resId) {
        showResource(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortResource(Context context, int resId) {
        showResource(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showResource(Context context, int resId, int duration) {
        if (context == null) return;
        showToast(context, context.getResources().getText(resId), duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null) return;
        Context appCtx = context.getApplicationContext();
        if (appCtx == null || isDuplicateToast(text)) return;

        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(appCtx, text, duration);
        lastToastText = text;
        currentToast.show();
    }
}
