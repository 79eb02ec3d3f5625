/*
 * Static map from a script's last path segment to its asset path.
 */
package webview.cache;

import java.util.HashMap;

/**
 * 脚本缓存
 */
public class ScriptCache {
    public static HashMap<String, String> scriptMap = new HashMap<>();
}
