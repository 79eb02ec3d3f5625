/*
 * Maps WebView request URLs to bundled assets, returning null whenever no mapping or asset
 * applies. Scripts are found by their last path segment in ScriptCache.scriptMap. Other URLs are
 * looked up by a CacheEntry built from the URL and an empty string, in the map supplied by the
 * CONFIG_URL service.
 */
package webview.cache;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.pririvan.webview.tool.DisconnectTool;

import java.util.HashMap;

import app.mime.MimeTypes;
import app.web.AssetUtil;

import service.ServiceLocator;
import config.ConfigProvider;

public class ResourceInterceptor {

    public static WebResourceResponse interceptScript(String url) {
        // 判断脚本文件
        if (TextUtils.isEmpty(url) || !url.endsWith(".js")) {
            return null;
        }
        String lastPathSegment = MimeTypes.getLastPathSegment(url);
        if (!ScriptCache.scriptMap.containsKey(lastPathSegment)) {
            return null;
        }
        String jsPath = ScriptCache.scriptMap.get(lastPathSegment);
        // loadAssetHtml also returns null if the path is empty or the asset cannot be opened.
        return WebResourceUtils.loadAssetHtml(jsPath);
    }

    public static WebResourceResponse interceptByConfig(String url) {
        // 判断配置文件中，包含的静态文件
        DisconnectTool.CacheEntry directCacheInfo = new DisconnectTool.CacheEntry(url, "");
        ConfigProvider configProvider = (ConfigProvider) ServiceLocator.getInstance().getService("CONFIG_URL");
        HashMap<DisconnectTool.CacheEntry, String> directMap =
                configProvider == null ? new HashMap<>() : configProvider.getDirectMap();
        if (!directMap.containsKey(directCacheInfo)) {
            return null;
        }
        String assetPath = directMap.get(directCacheInfo);
        // The mapped asset is served directly.
        return WebResourceUtils.loadAssetHtml(assetPath);
    }
}
