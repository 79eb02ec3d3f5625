/*
 * Keeps process-wide state for falling back from CDN URLs to source URLs when loading web
 * resources: mapping entries fetched by a config request, a set of URLs already downgraded, and a
 * one-shot URL pair with a flag that tells clearHistoryIfNeeded to wipe WebView history once.
 * replaceCdnUrl rewrites URLs from the fetched entries, so requestDowngradeConfig must succeed
 * before any rewrite can happen. The downgraded-URL set is emptied when the user-exit local
 * broadcast first arrives.
 */
package webview.cdn;

import app.util2.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callback.ResponseCallback;

import com.jalrovik.webview.cdn.CdnDegradeConfigRequest;
import com.pririvan.webview.net.NetDowngradeRespVo;
import com.pririvan.webview.net.NetSourceResultVo;

import app.util6.Logger;
import app.config.ConfigManager;
import app.network3.TransactionExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 加载 H5静态资源 cdn降级
 */
public class CdnDegradeManager {

    /**
     * Local broadcast action whose first delivery clears pendingDowngradeUrls.
     */
    public  static final String ACTION_USER_EXIT = "wallet.intent.action.USER_EXIT";
    public static final String TAG = "CdnDegradeManager";


    public List<String> sourceUrls = new ArrayList<>(); //存放源url

    public String totalCdnUrl = "";

    public String totalSourceUrl = "";

    public boolean needClearHistory = false;

    /**
     * URLs already switched away from their CDN form; isDowngradeUrl tests membership and the exit
     * broadcast empties the set.
     */
    public Set<String> pendingDowngradeUrls = new HashSet<>();
    /**
     * Mapping entries from the config response; each successful response appends to them and
     * replaceCdnUrl searches them in order.
     */
    public List<CdnSourceEntity> cdnSources = new ArrayList<>();

    /**
     *  存储cdn降级前的url
     */
    public void addDowngradeUrl(String url) {
        pendingDowngradeUrls.add(url);
    }

    /**
     * Runs once, on the first getInstance call through the holder; the receiver unregisters itself
     * after handling one exit broadcast.
     */
    public CdnDegradeManager() {
        LocalBroadcastManager.getInstance(AppUtils.getAppContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CdnDegradeManager.getInstance().clearDowngradeUrls();
                // receive broadcast only one time
                LocalBroadcastManager.getInstance(AppUtils.getAppContext()).unregisterReceiver(this);
            }
        }, new IntentFilter(ACTION_USER_EXIT));
    }

    /**
     * Arms the one-shot history clearing that clearHistoryIfNeeded consumes.
     */
    public void setDowngradeConfig(String totalCdnUrl, String totalSourceUrl, boolean needClearWebViewHistory) {
        Logger.debug("FragmentWebLoadingBase", "CdnDegradeManager totalCdnUrl + ====" + totalCdnUrl
                + "   totalSourceUrl ====" + totalSourceUrl + "  needClearWebViewHistory ==" + needClearWebViewHistory);
        this.totalCdnUrl = totalCdnUrl;
        this.totalSourceUrl = totalSourceUrl;
        this.needClearHistory = needClearWebViewHistory;
    }

    /**
     * 拉取cdn降级配置
     */
    public void requestDowngradeConfig() {

        // The config is fetched only when the app is debuggable; otherwise nothing here fills
        // cdnSources and replaceCdnUrl finds no match.
        if (AppUtils.isDebuggable()){
            CdnDegradeConfigRequest cdnDegradeConfigRequest = new CdnDegradeConfigRequest();
            ResponseCallback<NetDowngradeRespVo> callback = new ResponseCallback<NetDowngradeRespVo>() {
                @Override
                public void onFailure(int errType, int errCode, Object errMessage, Object tag) {
                    super.onFailure(errType, errCode, errMessage, tag);
                }

                @Override
                public void onSuccess(int errType, int errCode, Object errMessage, NetDowngradeRespVo respVo) {
                    super.onSuccess(errType, errCode, errMessage, respVo);

                    if (respVo != null){
                        Logger.info("CdnDegradeManager", respVo.toString());
                        // The response version is recorded under the app-cdn config key.
                        ConfigManager.getInstance().updateVersion("app-cdn", respVo.getVersion());
                        List<NetSourceResultVo> list = respVo.getList();
                        if (list != null && list.size() > 0){
                            for (NetSourceResultVo resultVo : list) {
                                List<HashMap<String, String>> value = resultVo.getValue();
                                if (value != null && value.size() > 0){
                                    // Each map yields one entry from its name, source and cdn
                                    // keys; a missing key leaves that field null.
                                    for (HashMap<String, String> map : value) {
                                        CdnSourceEntity cdnSourceEntity = new CdnSourceEntity();
                                        cdnSourceEntity.setName(map.get("name"));
                                        cdnSourceEntity.setSource(map.get("source"));
                                        cdnSourceEntity.setCdn(map.get("cdn"));
                                        cdnSources.add(cdnSourceEntity);
                                    }
                                    Logger.debug(TAG, cdnSources.toString());
                                }

                            }
                        }
                    }
                }
            };

            TransactionExecutor.getInstance(AppUtils.getAppContext()).execute(cdnDegradeConfigRequest, callback);

        }


    }

    public boolean isDowngradeUrl(String url) {
        return pendingDowngradeUrls.contains(url);
    }

    /**
     * Replaces every occurrence of the first matching entry's cdn text with its source, or returns
     * an empty string when no entry matches. Example: an entry with cdn "/c/" and source "/s/"
     * turns "/c/a.js" into "/s/a.js".
     */
    public String replaceCdnUrl(String cdnUrl){
        for (CdnSourceEntity entity : cdnSources) {
            String cdn = entity.getCdn();
            String source = entity.getSource();
            if (cdnUrl.contains(cdn)){
                Logger.debug(TAG, "cdn : " + cdn + "source:" + source + "cdnUrl : " + cdnUrl);
                return cdnUrl.replace(cdn, source);
            }
        }

        return "";
    }

    public void clearDowngradeUrls() {
        pendingDowngradeUrls.clear();
    }

    public boolean clearHistoryIfNeeded(WebView webView ,String url) {
        Logger.debug("FragmentWebLoadingBase", "CdnDegradeManager " + "url + =====================" +url);
        // History is cleared only when the loaded URL equals the armed source URL and the flag is
        // set; all three fields are then reset, so one setDowngradeConfig call clears history at
        // most once.
        if (TextUtils.equals(url, totalSourceUrl)&& needClearHistory) {
            //清除加载历史记录
            webView.clearHistory();
            needClearHistory = false;
            totalSourceUrl = "";
            totalCdnUrl = "";
            return true;
        }
        return false;
    }

    /**
     * The holder's static INSTANCE is created when the holder class is first used, which is the
     * first getInstance call.
     */
    public static class SingletonHolder {
        public static CdnDegradeManager INSTANCE = new CdnDegradeManager();

        public static CdnDegradeManager get() {
            return INSTANCE;
        }
    }

    public static CdnDegradeManager getInstance() {
        return SingletonHolder.get();
    }

}
