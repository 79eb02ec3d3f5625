/*
 * Builds WebResourceResponse objects from three sources: an app asset, a file at a given path, and
 * a direct cache file that must first pass a content check. Each method returns null when the
 * input is empty, the file is missing or an exception occurs. Each successful response carries an
 * open stream for the WebView to read.
 */
package webview.cache;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.pririvan.webview.tool.DisconnectTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import app.util2.AppUtils;
import app.util2.CloseUtils;
import app.util2.DigestUtils;
import app.util6.Logger;
import app.mime.MimeTypes;
import app.statistics.StatisticsReporter;
import app.web.HtmlErrorChecker;

public class WebResourceUtils {

    public static final String DIRECT_TAG = "Direct";

    public static final String ENCODING_UTF8 = "utf-8";

    public static final String CACHE_ERROR_PREFIX = "get cache html err:";

    /**
     * The MIME type comes from the asset path via MimeTypes, and the encoding is always utf-8. The
     * opened asset stream goes into the response unclosed.
     */
    public static WebResourceResponse loadAssetHtml(String assetPath) {
        if (!TextUtils.isEmpty(assetPath)) {
            try {
                String loadMimeType = MimeTypes.getMimeType(assetPath);
                AssetManager assets = AppUtils.getAppContext().getAssets();
                InputStream inputStream = assets.open(assetPath);
                return new WebResourceResponse(loadMimeType, ENCODING_UTF8, inputStream);
            } catch (Exception e) {
                Logger.error("WebResourceUtils", CACHE_ERROR_PREFIX + e.getLocalizedMessage());
            }
        }
        return null;
    }

    public static WebResourceResponse loadCachedHtml(String resourceUrl, String htmlCachePath) {
        if (TextUtils.isEmpty(htmlCachePath)) {
            return null;
        }
        File cachedHtml = new File(htmlCachePath);
        // A missing file returns null without logging.
        if (cachedHtml.exists()) {
            try {
                // MIME type follows the resource URL, falling back to text/html. The stream is handed
                // open to the response.
                String loadMimeType = MimeTypes.getMimeType(resourceUrl);
                return new WebResourceResponse(
                        TextUtils.isEmpty(loadMimeType) ? "text/html" : loadMimeType, "utf-8",
                        new java.io.FileInputStream(cachedHtml));
            } catch (Exception e) {
                Log.w(DIRECT_TAG, CACHE_ERROR_PREFIX + e.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * Uses directCacheInfo.b as the file path and directCacheInfo.e as the expected MD5 hex. The
     * file is read fully to check it, and only then reopened for the response.
     */
    public static WebResourceResponse loadDirectHtml(String resourceUrl, DisconnectTool.CacheEntry directCacheInfo) {
        if (null == directCacheInfo || TextUtils.isEmpty(directCacheInfo.b)) {
            Logger.debug(DIRECT_TAG, "direct cache is null");
            return null;
        }
        File cachedHtml = new File(directCacheInfo.b);
        if (!cachedHtml.exists()) {
            Logger.debug(DIRECT_TAG, "direct file is not exists");
            return null;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(cachedHtml);
            // The buffer is sized from available() and filled by a single read.
            int length = fileInputStream.available();
            byte[] buffer = new byte[length];
            fileInputStream.read(buffer);
            String htmlSource = new String(buffer);
            if (TextUtils.isEmpty(htmlSource)) {
                return null;
            }
            String md5 = DigestUtils.md5HexOfString(htmlSource);
            Logger.debug(DIRECT_TAG, "direct md5:" + md5 + ",cacheMd5=" + directCacheInfo.e + ",url=" + resourceUrl);
            // With an expected MD5, a mismatch is reported as signFailed. Without one, the text
            // must make HtmlErrorChecker.isHtmlError return true, or it is reported as htmlError.
            // Either rejection returns null.
            if (!TextUtils.isEmpty(directCacheInfo.e)) {
                if (!TextUtils.equals(directCacheInfo.e, md5)) {
                    Logger.debug(DIRECT_TAG, "direct content md5code  not matched,url=" + resourceUrl);
                    new StatisticsReporter().reportErrorMessage(resourceUrl, "signFailed", "direct content md5code not matched");
                    return null;
                }
            } else {
                if (!HtmlErrorChecker.isHtmlError(htmlSource)) {
                    Logger.debug(DIRECT_TAG, "direct not contains html,url=" + resourceUrl);
                    new StatisticsReporter().reportErrorMessage(resourceUrl, "htmlError", "direct not contains html");
                    return null;
                }
            }
            Logger.debug(DIRECT_TAG, "found direct path:" + cachedHtml);
            // A new stream is opened because the one used for checking is closed in finally.
            return new WebResourceResponse(
                    "text/html", "utf-8",
                    new java.io.FileInputStream(cachedHtml));
        } catch (Exception e) {
            Logger.error(DIRECT_TAG, CACHE_ERROR_PREFIX + e.getLocalizedMessage());
            return null;
        } finally {
            // Runs on every exit, including the early null return for empty content.
            CloseUtils.closeStream(fileInputStream);
        }
    }
}
