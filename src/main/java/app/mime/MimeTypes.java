/*
 * Maps file extensions to MIME type strings for paths or URLs. A static initializer fills an image
 * table and a general table, then copies every image entry into the general table. As a result,
 * getMimeType covers both tables while isImageType checks only images. Both lookups take the
 * extension from getExtension, which first cuts off a query or fragment.
 */
package app.mime;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

    public static Map<String, String> mimeTypes = new HashMap<>();
    public static Map<String, String> imageMimeTypes = new HashMap<>();

    static {
        imageMimeTypes.put("jpg", "image/jpeg");
        imageMimeTypes.put("jpeg", "image/jpeg");
        imageMimeTypes.put("ico", "image/x-icon");
        imageMimeTypes.put("png", "image/png");
        imageMimeTypes.put("webp", "image/webp");
        imageMimeTypes.put("gif", "image/gif");
        imageMimeTypes.put("svg", "image/svg+xml");

        mimeTypes.put("js", "application/x-javascript");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("htm", "text/html");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("manifest", "text/cache-manifest");

        mimeTypes.put("ttf", "font/ttf");
        mimeTypes.put("otf", "font/otf");
        mimeTypes.put("woff", "font/woff");
        mimeTypes.put("woff2", "font/woff2");

        mimeTypes.put("json", "application/json");
        // Image entries are copied here, so any extension added to imageMimeTypes above also
        // resolves through getMimeType.
        mimeTypes.putAll(imageMimeTypes);
    }

    /**
     * 获取path对应的mimetype
     */
    public static String getMimeType(String path) {
        String key = getExtension(path);
        // Keys are lowercase and the extension is not lowercased, so "a.JPG" yields an empty
        // string.
        String value = mimeTypes.get(key);
        if (value == null)
            return "";
        return value;
    }

    /**
     * 从uri里提取处文件名称，不处理windows路径
     */
    public static String getLastPathSegment(String uri) {
        if (TextUtils.isEmpty(uri))
            return "";

        // A value with no slash, or one that ends in a slash, yields an empty name; "a/b/c.png"
        // gives "c.png".
        if (uri.contains("/") && !uri.endsWith("/"))
            return uri.substring(uri.lastIndexOf("/") + 1);

        return "";
    }

    /**
     * 返回path对应的文件后缀
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path))
            return "";
        // When a "?" exists, everything from it onward is dropped, which also removes any later
        // "#"; for example "x.png?v=1#t" becomes "x.png". A lone "#" is handled in the else
        // branch.
        if (path.contains("?"))
            path = path.substring(0, path.indexOf("?"));
        else if (path.contains("#"))
            path = path.substring(0, path.indexOf("#"));

        // The last dot anywhere counts, even inside a directory name, so "dir.v2/file" gives
        // "v2/file".
        int index = path.lastIndexOf(".");
        if (index == -1)
            return "";
        return path.substring(index + 1);
    }


    public static boolean isImageType(String path) {
        String key = getExtension(path);
        return imageMimeTypes.containsKey(key);
    }

}
