package webutil;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A special URL is a page the app ships rather than serves: any scheme other than http(s)
 * (file, asset, data...).
 */
public class UrlUtils {
    public static boolean isSpecialUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
