/*
 * Fetches the JS API whitelist config from a server and caches it, through one shared instance.
 * setConfigStore must be called first: without a store, requestWhiteList finds no host and
 * returns, and getCachedConfig gives an empty string. updateConfig or requestWhiteList builds an
 * encrypted POST to the host plus PULL_PATH and hands it to the network engine with
 * transactionCallback. On success the callback parses the JSON reply and passes the data to
 * JsCallMethodCheck. It then stores the data as JSON under CONFIG_KEY and records its version,
 * while the requesting flag blocks overlapping fetches.
 */
package app.jsbridge3;

import app.util6.Logger;

import app.component2.ComponentManager;
import app.net.encrypted.EncryptedJsonRequest;
import app.util2.AppUtils;

import android.text.TextUtils;

import com.nearme.transaction.ResultCallback;

import com.jalrovik.jsbridge.JsCallMethodCheck;
import com.google.gson.Gson;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.json.JsonResult;
import com.pririvan.jsbridge.greenlist.JSConfigRspDto;
import com.pririvan.jsbridge.greenlist.NetDefaultRspDto;
import com.pririvan.typetoken.NetDefJsCfgTypeToken;

import requestbody.EncryptedRequestBody;

/**
 * 白名单配置管理类<br>
 * <p/>
 */
public class JsWhiteListManager {

    public static final String TAG = "JSWhiteListManager";

    public static final String PULL_PATH = "configx/v1/app-js-api/v2/pull";
    public static final String CONFIG_KEY = "js_api_config_v2";

    /**
     * Stays null until setConfigStore is called; each use below null-checks it.
     */
    public ConfigStore configStore;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance published by
     * another thread.
     */
    public static volatile JsWhiteListManager INSTANCE;

    /**
     * True from sending a request until a callback runs; the callbacks clear it outside the lock,
     * so volatile makes that visible to the next synchronized check.
     */
    public volatile boolean requesting = false;

    public static JsWhiteListManager getInstance() {
        if (INSTANCE == null) {
            synchronized (JsWhiteListManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JsWhiteListManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the JSON last saved by the success callback, falling back to an empty string
     * default, or an empty string when no store is set.
     */
    public String getCachedConfig() {
        if (this.configStore != null) {
            return this.configStore.getString(CONFIG_KEY,"");
        } else {
            return "";
        }
    }

    /**
     * Synchronized together with the requesting check, so a call made while a fetch is pending
     * returns without sending another.
     */
    public final synchronized void requestWhiteList() {
        if (requesting) {
            return;
        }
        String host = this.configStore != null ? this.configStore.getHost() : "";
        if(TextUtils.isEmpty(host)) {
            Logger.warn(TAG, "requestWhiteList: host is null");
            return;
        }
        // The host is joined directly to PULL_PATH with no separator added, so the host value must
        // end with a slash.
        String absoluteUrl = host + PULL_PATH;

        // 1 为 POST 请求
        EncryptedJsonRequest encryptedJsonRequest = new EncryptedJsonRequest(1, absoluteUrl);
        //请求网络
        INetRequestEngine iNetEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtils.getAppContext())
                .getComponent("netengine");
        // An uninitialised engine is reported through the same failure callback, which only clears
        // the flag and logs, so no request is sent.
        if (!iNetEngine.isInitialed()) {
            transactionCallback.onTransactionFailed(-1, -1, "FAILED_NO_CTA", "Engine not initialed");
            return;
        }
        // The request body is an empty encrypted payload; the pull sends no parameters.
        EncryptedRequestBody requestBody = new EncryptedRequestBody("");
        encryptedJsonRequest.setRequestBody(requestBody);
        encryptedJsonRequest.getRequestHeader().put("Content-Type", "application/json; charset=UTF-8");
        encryptedJsonRequest.getRequestHeader().put("Accept", "application/json; charset=UTF-8");
        // Set only after every early return above, so those returns leave the flag false.
        requesting = true;
        iNetEngine.request(encryptedJsonRequest, transactionCallback);
        Logger.debug(TAG, "requestWhiteList: start request " + encryptedJsonRequest.getUrl());
    }

    public final ResultCallback<JsonResult> transactionCallback = new ResultCallback<JsonResult>() {
        @Override
        public void onTransactionFailed(int errCode, int subCode, Object uniqueToken, Object exception) {
            // Clearing the flag lets the next requestWhiteList retry; the cached config is left
            // untouched.
            requesting = false;
            Logger.warn(TAG, "onTransactionFailed: fetch jsapi config error: " + exception);
        }

        @Override
        public void onTransactionSuccess(int code, int subCode, Object uniqueToken, JsonResult result) {
            requesting = false;
            if (null == result) {
                return;
            }
            Logger.debug(TAG, "onTransactionSucess: result = " + result.getJsonData());

            // An empty reply body is ignored, keeping the previous cache.
            if(TextUtils.isEmpty(result.getJsonData())) {
                return;
            }
            try {
                JsonResult decryptObj = result;
                // The type token gives Gson the full generic type of the reply wrapper.
                NetDefaultRspDto<JSConfigRspDto> backData = new Gson().fromJson(decryptObj.getJsonData(), new NetDefJsCfgTypeToken().getType());
                // A null parse result or a false success flag ends here without touching the
                // checker or the cache.
                if (null == backData || !backData.isSuccess()) {
                    Logger.debug(TAG, "onTransactionSucess: response not success");
                    return;
                }

                JSConfigRspDto obj = backData.getData();
                // The checker is updated before persisting, so the new rules are applied even when
                // no store is set.
                JsCallMethodCheck.getInstance().parseJsApiConfig(obj);

                if (configStore!=null) {
                    // This re-serialised data is what getCachedConfig later returns.
                    configStore.putString(CONFIG_KEY, new Gson().toJson(obj));
                    configStore.setVersion(obj.getVersion());
                }
            } catch (Exception e) {
                // Any exception while parsing, applying or saving is logged and swallowed here.
                Logger.warn(TAG, "onTransactionSucess: result error, msg = " + e.getMessage());
            }
        }
    };

    public void setConfigStore(ConfigStore configStore) {
       this.configStore=configStore;
    }

    /**
     * Only logs and delegates, so it shares requestWhiteList's guards on host, engine state and
     * pending requests.
     */
    public void updateConfig() {
        Logger.debug(TAG, "updateJsapiWhiteConfig");

        //联网拉取新的白名单
        requestWhiteList();//更新版本
    }
}
