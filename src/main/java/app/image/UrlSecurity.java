/*
 * Screens local image requests. It whitelists the source type, accepts only image extensions or
 * MIME subtypes, and rejects paths containing listed sequences. It also wraps URL decoding and
 * encoding so that failures are logged and the input is passed through. ImageFileUris uses
 * encodePath when building URIs.
 */
package app.image;

import android.text.TextUtils;

import app.util6.Logger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class UrlSecurity {
    public static final List<String> ALLOWED_TYPES = Arrays.asList(
            ImageFileUris.TYPE_APP_ICON,
            ImageFileUris.TYPE_CACHE,
            ImageFileUris.TYPE_ASSETS,
            ImageFileUris.TYPE_DRAWABLE);
    public static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
            ImageFileUris.EXT_PNG,
            ImageFileUris.EXT_JPG,
            ImageFileUris.EXT_JPEG,
            ImageFileUris.EXT_WEBP);
    /**
     * Matched as plain substrings of the path string exactly as passed to isSafePath. No decoding
     * is done there.
     */
    public static final List<String> FORBIDDEN_SEQUENCES = Arrays.asList(
            "../",
            "..\\",
            "%00",
            "\0",
            "%0a",
            "%0d",
            "|",
            "&",
            ";",
            "`",
            "$(");
    public static final String TAG = "SecurityUtils";

    public static final String CHARSET = "UTF-8";

    /**
     * 检查是否为安全文件（仅允许图片文件）
     */
    public static boolean isSafeFile(String path, String mineType) {
        // The file is accepted if either the path extension or the MIME subtype is in the list.
        // For example, "x.bin" with "image/webp" passes through the second check.
        String extension = substringAfterLast(path, ".");
        if (IMAGE_EXTENSIONS.contains(extension)) {
            return true;
        }

        String mimeType = substringAfterLast(mineType, "/");
        if (IMAGE_EXTENSIONS.contains(mimeType)) {
            return true;
        }
        return false;
    }

    /**
     * 检查类型是否在白名单中
     */
    public static boolean isAllowedType(String type) {
        return ALLOWED_TYPES.contains(type);
    }

    /**
     * 检查路径是否包含危险字符或序列
     */
    public static boolean isSafePath(String path) {
        // A null path counts as unsafe. Any one listed sequence anywhere in the path rejects it.
        if (path == null) {
            return false;
        }
        for (String seq : FORBIDDEN_SEQUENCES) {
            if (path.contains(seq)) {
                return false;
            }
        }
        return true;
    }

    public static String substringAfterLast(final String str, final String separator) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        final int pos = str.lastIndexOf(separator);
        // Returns empty when there is no separator or it is the last character. For example, "a."
        // gives "" and "a.png" gives "png".
        if (pos == -1 || pos >= str.length() - 1) {
            return "";
        }
        return str.substring(pos + 1);
    }

    public static String decodePath(String encodePath) {
        try {
            // A malformed escape such as "%zz" makes URLDecoder throw. The error is logged and the
            // original string is returned.
            return URLDecoder.decode(encodePath, CHARSET);
        } catch (Exception e) {
            Logger.error(TAG, "intercept: decode path error:" + e.getMessage());
        }
        return encodePath;
    }

    public static String encodePath(String path) {
        try {
            return URLEncoder.encode(path, CHARSET);
        } catch (Exception e) {
            Logger.error(TAG, "encode path failed" + e.getMessage());
        }
        // Reached only after a failed encode, and returns the path unencoded.
        return path;
    }
}
