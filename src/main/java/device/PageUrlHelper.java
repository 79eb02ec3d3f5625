package device;

import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import thirdparty.ThirdPartyPageHelper;

/**
 * URL helpers of the web page activity: the page's key (its address without query or fragment),
 * the URL as the intent gives it, trimmed, and the subtitle that names a third-party page's host.
 */
public class PageUrlHelper {

    public static String getPageKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * A page address handed on whole as a link's query value (/webView/page?url=...) comes
     * percent-encoded, since the router copies query values as they stand: it is decoded here.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return !trimmed.contains("://") && Uri.decode(trimmed).contains("://") ? Uri.decode(trimmed) : trimmed;
    }

    public static boolean shouldShowSubTitle(String url) {
        return ThirdPartyPageHelper.isThirdPartyUrl(url);
    }

    public static void showSubTitle(Toolbar toolbar, String url) {
        if (toolbar != null && !TextUtils.isEmpty(url)) {
            toolbar.setSubtitle(Uri.parse(url).getHost());
        }
    }
}
