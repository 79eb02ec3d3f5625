/*
 * Process-wide singleton holding two string-to-string ConcurrentHashMap caches, created lazily by
 * getInstance with double-checked locking on the class; the volatile field makes the fully built
 * instance visible to other threads. PopupKeys.POPUP_TYPE_KEY repeats the value of
 * KEY_SHOW_POPUP_TYPE.
 */
package app.web;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 弹窗 配置信息管理类
 */
public class PopupConfigManager {

    public static volatile PopupConfigManager instance;

    public static final String KEY_SHOW_POPUP_TYPE = "SHOW_POPUP_TYPE";

    public ConcurrentHashMap<String, String> primaryCache;
    public ConcurrentHashMap<String, String> secondaryCache;

    public PopupConfigManager() {
        // 线程安全缓存
        primaryCache = new ConcurrentHashMap<>();
        secondaryCache = new ConcurrentHashMap<>();
    }

    public static PopupConfigManager getInstance() {
        if (instance == null) {
            synchronized (PopupConfigManager.class) {
                if (instance == null) {
                    instance = new PopupConfigManager();
                }
            }
        }
        return instance;
    }

    public static class PopupKeys {
        public static final String POPUP_TYPE_KEY = "SHOW_POPUP_TYPE";
    }

    public static class PopupTypes {
    }

}
