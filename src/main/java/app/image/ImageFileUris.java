package app.image;

import android.text.TextUtils;

/**
 * imagefile://local?from=appIcon&path=com.android.mms&mineType=image/png
 */
public class ImageFileUris {
    public static final String TYPE_APP_ICON = "appIcon";
    public static final String TYPE_CACHE = "cache";
    public static final String TYPE_ASSETS = "assets";
    public static final String TYPE_DRAWABLE = "drawable";

    public static final String PARAM_FROM = "from";

    public static final String PARAM_PATH = "path";
    public static final String PARAM_MINE_TYPE = "mineType";
    public static final String EXT_PNG = "png";
    public static final String EXT_JPG = "jpg";
    public static final String EXT_JPEG = "jpeg";
    public static final String EXT_WEBP = "webp";

    public static final String PARAM_SEPARATOR = "&";
    public static final String PARAM_EQUALS = "=";
    public static final String LOCAL_URI_PREFIX = "imagefile://local";

    public static String appIconUri(String path) {
        return buildUri(TYPE_APP_ICON, path, "image/png");
    }

    public static String assetsUri(String path, String mineType) {
        return buildUri(TYPE_ASSETS, path, mineType);
    }

    public static String cacheUri(String path, String mineType) {
        return buildUri(TYPE_CACHE, path, mineType);
    }

    public static String drawableUri(String path, String mineType) {
        return buildUri(TYPE_DRAWABLE, path, mineType);
    }

    public static String buildUri(String from, String path, String mineType) {
        // Only path is URL-encoded. from and mineType are inserted as given, so they must not
        // contain & or = or they would split into extra parameters.
        return LOCAL_URI_PREFIX +
                "?from=" + from +
                "&path=" + UrlSecurity.encodePath(path) +
                "&mineType=" + mineType;
    }

    public static String mimeType(String path, String defaultValue) {
        // The suffix is matched without a dot and with case: "a.PNG" falls through to the default,
        // while "apng" is treated as PNG.
        if (path.endsWith(EXT_PNG)) {
            return "image/png";
        } else if (path.endsWith(EXT_JPG) || path.endsWith(EXT_JPEG)) {
            return "image/jpeg";
        } else if (path.endsWith(EXT_WEBP)) {
            return "image/webp";
        }
        // With a null default and no known suffix, the result is the wildcard image type.
        return defaultValue != null ? defaultValue : "image/*";
    }

    public static boolean isLocalUri(String uri) {
        // Null and empty strings are both rejected here, before startsWith could be called on
        // null.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.startsWith(LOCAL_URI_PREFIX);
    }
}
