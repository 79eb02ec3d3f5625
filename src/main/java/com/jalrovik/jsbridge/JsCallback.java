/*
 * Carries what is needed to answer one bridge call: port, bus name, page URL, class and method
 * names, params and start time. It turns a native result into JavaScript run in the page. The
 * static invokeJsCallback helpers are the entry points: they ignore a null callback, go through
 * call or callWithErrorCode to sendCallback, and cache successful results in JsCallDispatcher.
 * sendCallback builds a status/data JSON envelope and reports slow calls, failures and successful
 * results to statistics. It then picks onComplete or onCancel on RainbowBridge or the named bus,
 * and runs the script through the FragmentWebManager's result callback on the main thread.
 */
package com.jalrovik.jsbridge;

import app.statistic.StatisticReporter;
import app.util2.ActivityUtils;
import app.util2.StringUtils;
import common.AppInfo;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallback implements Serializable {

    /**
     * Codes above 0 are written into the callback status as errorCode; ERROR_CODE_CANCEL also
     * switches the script from onComplete to onCancel.
     */
    public static final int ERROR_CODE_NO_PERMISSION = 14003; //没有权限
    public static final int ERROR_CODE_USER_REJECT_GRANT = 14004; //用户拒绝权限
    public static final int ERROR_CODE_CANCEL = 14005; //用户取消
    public static final int ERROR_CODE_NOT_FOUND_METHOD = 14006; //方法不存在
    public static final int ERROR_CODE_INVOKE_REJECT = 14007; //调用拒绝

    /**
     * Ready-made page scripts; each calls a page function only if the page defines it.
     */
    public static final String KEY_JS_BACK_PRESS = "javascript:(function(){if(window.back){try{window.back();return true;}catch(e){return false;}}})()";
    public static final String KEY_JS_PAGE_RESUME = "javascript:if(window.resume){resume()}";
    public static final String KEY_JS_PAGE_HIDEDEN = "javascript:if(window.hidden){hidden()}";
    public static final String JS_H5_PAGE_REFRESH = "javascript:if(window.onRefresh){onRefresh()}";
    public static final String JS_LOCATION_REPLACE = "javascript:location.replace('%s')";
    public static final String JS_H5_NEXT_BTN_PRESS = "javascript:if(window.next){next()}";
    /**
     * The first %s is the port, inserted unquoted, and the second is the JSON envelope. For
     * example, port 7 gives RainbowBridge.onComplete(7,{...}).
     */
    public static final String CALLBACK_JS_FORMAT = "javascript:RainbowBridge.onComplete(%s,%s);";
    /**
     * Bus variants take the bus object name first, in place of RainbowBridge.
     */
    public static final String CALLBACK_JS_FORMAT_BUS = "javascript:%s.onComplete(%s,%s);";
    public static final String CALLBACK_CANCEL_JS_FORMAT = "javascript:RainbowBridge.onCancel(%s,%s);";
    public static final String CALLBACK_CANCEL_JS_FORMAT_BUS = "javascript:%s.onCancel(%s,%s);";
    public static final String TAG = "JsCallback";
    public static final String JS_SET_WEB_VIEW_INIT_TIME_PROP = "javascript:window.winit=%s";
    public static final String KEY_JS_NFC_CARD_NFCINSTRUCTION = "javascript:if(window.getNfcCardInstruction){getNfcCardInstruction(%s,%s)}";
    /**
     * Supplies the activity used for the liveness check and the result callback that runs the
     * script.
     */
    private FragmentWebManager fragmentWebManager;
    private String mPort;
    private String url;
    private String mClassName;
    private String mMethodName;
    private String param;
    private String mBusName;
    /**
     * Key under which JsCallDispatcher caches a successful result.
     */
    private String methodInfo;
    /**
     * Call start in epoch milliseconds; sendCallback subtracts it from the current time for timing
     * reports.
     */
    private long apiStartTime;

    public JsCallback(FragmentWebManager fragmentWebManager, String port, String info, String url, String className, String methodName,
                       String param, long apiStartTime, String busName) {
        this.fragmentWebManager = fragmentWebManager;
        this.mPort = port;
        this.methodInfo = info;
        this.url = url;
        this.mClassName = className;
        this.mMethodName = methodName;
        this.param = param;
        this.apiStartTime = apiStartTime;
        this.mBusName = busName;
    }

    public static JsCallback newInstance(FragmentWebManager fragmentWebManager, String port, String info, String url, String className,
                                         String methodName, String param, long apiStartTime, String busName) {
        return new JsCallback(fragmentWebManager, port, info, url, className, methodName, param, apiStartTime, busName);
    }

    /**
     * Overload that keeps statistics on.
     */
    public static void invokeJsCallback(JsCallback callback, boolean success, JSONObject result, String msg) {
        invokeJsCallback(callback, success, result, msg, true);
    }

    public static void invokeJsCallback(JsCallback callback, boolean success, JSONObject result, String msg, boolean statistic) {
        if (callback != null) {
            try {
                callback.call(success, result, msg, statistic);
                // 缓存JS调用结果
                if (success) {
                    // Only successful calls are cached, and only after the script has been
                    // dispatched.
                    JsCallDispatcher.getInstance().cacheResult(callback.methodInfo, new CallbackResult(success, result, msg));
                }
            } catch (JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always reported as a failure: the error code goes into the status and nothing is cached.
     */
    public static void invokeJsCallbackWithError(JsCallback callback, int errorCode, JSONObject result, String msg) {
        if (callback != null) {
            try {
                callback.callWithErrorCode(false, errorCode, result, msg);
            } catch (JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Error code 0 keeps errorCode out of the status and never selects onCancel.
     */
    public void call(boolean success, JSONObject result, String errorMsg, boolean statistic) throws JsCallbackException {
        dispatchCallback(success, 0, result, errorMsg, statistic);
    }

    public final void callWithErrorCode(boolean success, int errorCode, JSONObject result, String errorMsg) throws JsCallbackException {
        dispatchCallback(success, errorCode, result, errorMsg, true);
    }

    public final void dispatchCallback(boolean success, int errorCode, JSONObject result, String errorMsg, boolean needStatistic) throws JsCallbackException {
        sendCallback(success, errorCode, result, errorMsg, needStatistic);
    }

    /**
     * Builds the envelope, reports statistics, then chooses the script and runs it. For example, a
     * failure with code 14007, message "denied" and no result gives
     * {"status":{"code":1,"msg":"denied","errorCode":14007},"apiStart":"…","apiEnd":"…"}. Both
     * times are strings of epoch milliseconds.
     */
    public final void sendCallback(final boolean success, final int errorCode, final JSONObject result, String errorMsg, boolean needStatistic) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            JSONObject status = new JSONObject();
            status.put("code", success ? 0 : 1);
            if (!TextUtils.isEmpty(errorMsg)) {
                status.put("msg", errorMsg);
            } else {
                status.put("msg", "");
            }
            if (errorCode > 0) {
                status.put("errorCode", errorCode);
            }
            data.put("status", status);
            if (result != null) {
                data.put("data", result);
            }
            data.put("apiStart", String.valueOf(this.apiStartTime));
            long end = System.currentTimeMillis();
            long cost = end - this.apiStartTime;
            data.put("apiEnd", String.valueOf(end));

            // reportTiming
            if (cost > 60 * 1000L) {
                // Calls that take over 60000 ms are reported with their timing, whether or not
                // they succeeded.
                StatisticReporter reporter = new StatisticReporter();
                reporter.reportTiming(this.url, this.mClassName, this.mMethodName, this.param, data.toString(), cost);
            }

            //reportError
            if (!success) {
                StatisticReporter reporter = new StatisticReporter();
                reporter.reportLoadError(this.url, this.mMethodName, this.param, data.toString());
            } else { // 成功上传结果
                uploadResult(url, mMethodName, param, result);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        final String jsCode;
        // A blank bus name uses the global RainbowBridge object; otherwise the named bus object
        // receives the call.
        if (StringUtils.isBlank(mBusName)) {
            if (errorCode == ERROR_CODE_CANCEL) {
                jsCode = String.format(Locale.US, CALLBACK_CANCEL_JS_FORMAT, mPort, data.toString());
            } else {
                jsCode = String.format(Locale.US, CALLBACK_JS_FORMAT, mPort, data.toString());
            }
        } else {
            if (errorCode == ERROR_CODE_CANCEL) {
                jsCode = String.format(Locale.US, CALLBACK_CANCEL_JS_FORMAT_BUS, this.mBusName, mPort, data.toString());
            } else {
                jsCode = String.format(Locale.US, CALLBACK_JS_FORMAT_BUS, this.mBusName, mPort, data.toString());
            }
        }
        // The anonymous Runnable can only capture effectively final locals, and data is assigned
        // twice, so a final copy is made.
        final JSONObject finalData = data;
        // On the main thread the script runs at once; from any other thread it is posted to the
        // main handler. Either way it is dropped when the activity is no longer alive or no result
        // callback is set.
        if (JsThreadPool.isMainThread()) {
            if (ActivityUtils.isActivityAlive(fragmentWebManager.getActivity())) {
                if (this.fragmentWebManager.getResultCallback() != null) {
                    Log.d("jsbridge", "CallJsCallback MainThread==========");
                    if (AppInfo.isDebug()) {
                        Log.d("jsbridge", "CallJsCallback mClassName==" + mClassName +
                                ",mMethodName==" + mMethodName + ",mPort==" + mPort + ",mParams==" + data);
                    }
                    this.fragmentWebManager.getResultCallback().runScript(jsCode);
                }
            } else {
                Log.e("reactnative", "jsCallbackToRN MainThread failed==========");
            }
        } else {
            JsThreadPool.post(new Runnable() {
                @Override
                public void run() {
                    // These checks run when the posted task executes, so they see the state at
                    // that moment rather than when it was posted.
                    if (ActivityUtils.isActivityAlive(fragmentWebManager.getActivity())) {
                        if (fragmentWebManager.getResultCallback() != null) {
                            Log.d("jsbridge", "CallJsCallback not on MainThread==========");
                            if (AppInfo.isDebug()) {
                                Log.d("jsbridge", "CallJsCallback mClassName==" + mClassName +
                                        ",mMethodName==" + mMethodName + ",mPort==" + mPort + ",mParams==" + finalData);
                            }
                            fragmentWebManager.getResultCallback().runScript(jsCode);
                        }
                    } else {
                        Log.e("reactnative", "jsCallbackToRN not on MainThread failed==========");
                    }
                }
            });
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reports a successful result on the shared pool, except for "ajaxAgent". The result is copied
     * through its string form, and any value whose text is 10240 characters or longer is replaced
     * by a notice. A param of that size is sent as empty. A null param throws inside the try, so
     * only a log line is written.
     */
    public final void uploadResult(String url, String method, String param, JSONObject result) {
        if (TextUtils.equals(method, "ajaxAgent")) {
            return;
        }

        JsThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultObj = new JSONObject(result != null ? result.toString() : "{}");
                    Iterator itr = resultObj.keys();
                    while (itr.hasNext()) {
                        String key = (String) itr.next();
                        if (resultObj.optString(key).length() >= 10 * 1024) {
                            resultObj.put(key, "value length out of range 10kb");
                        }
                    }

                    String uploadParam = (param.length() >= 10 * 1024) ? "" : param;
                    StatisticReporter reporter = new StatisticReporter();
                    reporter.reportResource(url, method, uploadParam, resultObj.toString());

                } catch (Exception e) {
                    Log.e("JsCallback", "jsCallback result upload failed:" + e.getMessage());
                }
            }
        });
    }


    /**
     * 回调JS 可能出现的错误
     */
    public static class JsCallbackException extends Exception {
        /**
         * Checked exception declared by call, callWithErrorCode and dispatchCallback; the static
         * helpers catch and print it.
         */
        public JsCallbackException(String detailMessage) {
            super(detailMessage);
        }
    }
}
