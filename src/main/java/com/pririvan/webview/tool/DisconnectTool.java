/*
 * Keeps an offline cache of HTML pages. saveHtml writes a page to a file under cacheDir and stores
 * a CacheEntry as JSON in ConfigStore under the entry's key and scope, and getOfflineCache reads
 * that JSON back while it is unexpired. urlCache, a bounded LruCache of key to scope, tracks saved
 * entries, and evicting one clears its stored JSON and deletes its file. Each save rewrites the
 * whole urlCache map under one ConfigStore key, and class loading rebuilds urlCache from it.
 * CacheEntry derives the key, scope and expiry from the page URL's host and query parameters.
 */
package com.pririvan.webview.tool;

import config.ConfigStore;

import app.util6.Logger;
import common.AppInfo;

import app.util2.AppUtils;
import app.util2.CloseUtils;
import app.util2.DigestUtils;

import app.webview2.WebManager;
import app.webview2.WebPrefs;

import app.statistics.StatisticsReporter;

import app.web.HtmlErrorChecker;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DisconnectTool {
    public static final String TAG = "OfflineUtils";
    public static final String TEST_CACHE_DIR_NAME = "test_cache";
    public static final String CACHE_DIR_NAME = "cache";
    /**
     * Thirty days in milliseconds: 30*24*60*60 = 2,592,000 seconds, times 1000L = 2,592,000,000,
     * which exceeds int range, so the final factor must be long.
     */
    public static final long DEFAULT_EXPIRE_MILLIS = 30 * 24 * 60 * 60 * 1000L;

    public static Gson gson = null;
    /**
     * Set by initCacheDir during class loading and always ends with a separator; saveHtml refuses
     * to write while it is empty.
     */
    public static String cacheDir = "";

    /**
     * Counts entries, because LruCache sizes each entry as 1 unless sizeOf is overridden.
     */
    public static final int MAX_CACHE_SIZE = AppInfo.isTestEnvironment() ? 10 : 100;

    /**
     * Maps each saved entry's key to its scope (CacheEntry.d), because ConfigStore needs both to
     * address the stored JSON.
     */
    public static LruCache<String, String> urlCache = new LruCache<String, String>(MAX_CACHE_SIZE) {
        @Override
        public void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Only size evictions run this cleanup, not explicit removes or replacing puts. The
            // JSON is read before it is cleared so that its file path in b is still available.
            if (evicted) {
                Logger.info(TAG, "clear eldest cache key:" + key + " scope=" + oldValue);
                String outDateCache = ConfigStore.getH5String(AppUtils.getAppContext(), key, null, oldValue);
                Logger.info(TAG, "outDateCache is:" + outDateCache);
                ConfigStore.setH5String(AppUtils.getAppContext(), key, null, oldValue);
                if (outDateCache != null) {
                    try {
                        CacheEntry entry = getGson().fromJson(outDateCache, CacheEntry.class);
                        if (!TextUtils.isEmpty(entry.b)) {
                            File file = new File(entry.b);
                            deleteRecursively(file);
                            Logger.info(TAG, "delete outData File success, File key is " + key);
                        }
                    } catch (Exception e) {
                        // Malformed JSON only skips the file deletion, because the stored value
                        // was already cleared above.
                        Logger.info(TAG, "delete outData File fail, File key is " + key);
                    }
                }
            }
        }
    };

    public static Gson getGson() {
        return ensureGson();
    }

    public static void removeCache(String webId) {
        WebPrefs.clearPrefs(AppUtils.getAppContext(), webId);
    }

    /**
     * Deletes files directly and directories after their children, depth first. A path that is
     * neither a file nor a directory is left alone, and delete() results are ignored.
     */
    public static void deleteRecursively(File dir) {
        if (dir.isFile()) {
            dir.delete();
            return;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            dir.delete();
        }

    }


    /**
     * Returns the stored entry only when the entry exists, offline serving is enabled, its scope
     * is not listed in sodts, and it parses and is unexpired; otherwise it returns null.
     */
    public static CacheEntry getOfflineCache(String url) {
        CacheEntry entry = new CacheEntry(url, "");

        String cache = ConfigStore
                .getH5String(AppUtils.getAppContext(), "" + entry.getKey(), "", entry.d);
        boolean isSoEnabled = WebPrefs.isSoEnabled();
        String sodts = WebPrefs.getSodtsValue();
        // Substring test, e.g. sodts "ab,cd" discards scopes "ab" and "cd"; an empty scope is
        // never discarded.
        boolean discard = !TextUtils.isEmpty(sodts)
                && !TextUtils.isEmpty(entry.d)
                && sodts.contains(entry.d);


        if (!TextUtils.isEmpty(cache) && isSoEnabled && !discard) {
            CacheEntry cacheEntry = null;
            try {
                cacheEntry = ensureGson().fromJson(cache, CacheEntry.class);
            } catch (Throwable throwable) {
                Logger.error(TAG, "json2Object err:" + throwable.getLocalizedMessage());
            }

            if (cacheEntry != null && cacheEntry.isValid()) {
                Logger.info(TAG, "offline hit:" + url);
                return cacheEntry;
            } else {
                // An unparseable or expired entry is removed from ConfigStore; its file and its
                // urlCache entry are not touched here.
                ConfigStore.setH5String(AppUtils.getAppContext(), "" + entry.getKey(), null, entry.d);
            }
        }


        return null;
    }

    public static Gson ensureGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    static {
        // Placed after urlCache's initializer because static initializers run in text order and
        // initCacheDir puts into urlCache.
        initCacheDir();
    }

    public static void initCacheDir() {
        if (AppInfo.isTestEnvironment()) {
            cacheDir = AppUtils.getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + TEST_CACHE_DIR_NAME + File.separator;
        } else {
            cacheDir = AppUtils.getAppContext().getFilesDir().getAbsolutePath()
                    + File.separator + CACHE_DIR_NAME + File.separator;
        }
        if (!TextUtils.isEmpty(cacheDir)) {
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdir();
            }

            String cacheData = ConfigStore.getString(AppUtils.getAppContext(), "h5_r_1117", "");
            Logger.info(TAG, "cached data :" + cacheData);
            if (!TextUtils.isEmpty(cacheData)) {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // A malformed saved value makes fromJson throw here, during class loading, which
                // fails the class's static initialization.
                Map<String, String> lastRecord = ensureGson().fromJson(cacheData, type);
                Logger.info(TAG, "lastRecord :" + lastRecord);
                if (null != lastRecord && lastRecord.size() > 0) {
                    Set<String> keys = lastRecord.keySet();
                    for (String key : keys) {
                        String value = lastRecord.get(key);
                        if (key != null && value != null) {
                            // If the saved map holds more than MAX_CACHE_SIZE entries, these puts
                            // evict the earliest ones at once, and entryRemoved deletes their
                            // stored JSON and files.
                            urlCache.put(key, value);
                            Logger.info(TAG, "recover urlCacheMap key :" + key + " value :" + value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies in through a 4 KB buffer into file, replacing its content. Both streams are closed in
     * finally, including the caller's in, and a failure is logged and rethrown.
     */
    public static void writeStreamToFile(File file, InputStream in) throws IOException {
        byte data[] = new byte[1024 * 4];
        int count;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(in);
            fileOutputStream = new FileOutputStream(file);
            while ((count = bufferedInputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, count);
            }
        } catch (Exception e) {
            Logger.error(TAG, "saveToFile err:" + e);
            throw e;
        } finally {
            CloseUtils.closeStream(fileOutputStream);
            CloseUtils.closeStream(bufferedInputStream);
        }
    }

    public static void saveHtml(String url, String html, String signMd5) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(html) || TextUtils.isEmpty(cacheDir)) {
            Logger.info(TAG, "url or htmlStr or cacheDir is null  " + url + " " + html + " " + cacheDir);
            return;
        }
        CacheEntry entry = new CacheEntry(url, "");
        try {
            // The file name is the key alone, without the scope, so a later save with the same key
            // overwrites it.
            File file = new File(cacheDir, entry.a + "");
            String htmlSign = DigestUtils.md5HexOfString(html);
            Logger.debug(TAG, "htmlMd5Sign=" + htmlSign + ",htmlSign=" + signMd5);
            // An empty signMd5 skips the MD5 comparison; a rejected page is reported to
            // StatisticsReporter and nothing is stored.
            if (!TextUtils.isEmpty(signMd5) && !TextUtils.equals(htmlSign, signMd5)) {
                Logger.debug(TAG, "sign not match!");
                new StatisticsReporter().reportErrorMessage(url, "signFailed", "direct content md5code not matched");
                return;
            } else if (!HtmlErrorChecker.isHtmlError(html)) {
                Logger.debug(TAG, "html not full!");
                new StatisticsReporter().reportErrorMessage(url, "htmlError", "direct not contains html");
                return;
            }
            writeStreamToFile(file, new ByteArrayInputStream(html.getBytes()));
            // A fresh entry, so its expiry counts from this save and b holds the written file's
            // path.
            CacheEntry cacheEntry = new CacheEntry(url, file.getPath(), signMd5);
            String json = ensureGson().toJson(cacheEntry);
            ConfigStore.setH5String(AppUtils.getAppContext(), cacheEntry.a, json, cacheEntry.d);
            Logger.info(TAG, "SPreferenceCommonHelper.setH5String key:" + cacheEntry.a
                    + " value=" + json
                    + " scope=" + cacheEntry.d
            );
            // Recorded last, after the file and JSON exist; this put may evict the least recently
            // used key and delete that key's data.
            persistUrlCache(cacheEntry.a + "", cacheEntry.d + "");
            Logger.info(TAG, "offline save:" + url);
        } catch (Throwable throwable) {
            Logger.error(TAG, "object2Json err:" + throwable.getLocalizedMessage());
            // Only the JSON is cleared; a file that was already written stays on disk.
            ConfigStore.setH5String(AppUtils.getAppContext(), entry.a, null, entry.d);
        }

    }

    /**
     * Puts the key with its scope, then serializes the whole snapshot under h5_r_1117 for
     * initCacheDir to restore, so every save writes all entries.
     */
    public static void persistUrlCache(String key, String value) {
        urlCache.put(key, value);
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> params2Save = urlCache.snapshot();
        String json = ensureGson().toJson(params2Save, type);
        ConfigStore.putString(AppUtils.getAppContext(), "h5_r_1117", json);
    }

    /**
     * Renaming any field makes previously saved JSON lose that value on reading.
     */
    public static class CacheEntry {
        // Field names are persisted as JSON keys by Gson
        public String a;
        //绝对地址
        public String b;
        //过期时间
        public long c;

        public String d = "";
        public String e = "";

        public String getKey() {
            return a;
        }

        public long getExpireTime() {
            return c;
        }

        /**
         * Valid while c lies in the future; c stays 0 after a failed URL parse, which is never
         * valid.
         */
        public boolean isValid() {
            return c > System.currentTimeMillis();
        }

        /**
         * Equality and hashCode use only the key a and the scope d; path, expiry and signature are
         * ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CacheEntry that = (CacheEntry) o;
            return a.equals(that.a)
                    && d.equals(that.d);
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, d);
        }

        public CacheEntry(String url, String path) {
            this(url, path, "");
        }

        /**
         * Example: a url with host h and query ccid=7&ccto=60&cctg=x gives a = MD5 of "h7", c =
         * now + 60,000 ms and d = "x". Without ccid or host, a is the MD5 of the whole url.
         */
        public CacheEntry(String url, String path, String signMd5) {
            try {
                Uri parse = Uri.parse(url);
                String host = parse.getHost();
                String ccid = parse.getQueryParameter("ccid");
                String ccto = parse.getQueryParameter("ccto");
                this.d = parse.getQueryParameter("cctg");
                if (this.d == null) {
                    this.d = "";
                }
                if (TextUtils.isEmpty(ccid) || TextUtils.isEmpty(host)) {
                    this.a = DigestUtils.md5HexOfString(url);
                } else {
                    this.a = DigestUtils.md5HexOfString(host + ccid);
                }
                try {
                    // ccto is read as seconds; a missing or non-numeric value makes parseLong
                    // throw, and the 30-day default applies.
                    long i = Long.parseLong(ccto);
                    this.c = System.currentTimeMillis() + i * 1000;
                } catch (Exception e) {
                    this.c = System.currentTimeMillis() + DEFAULT_EXPIRE_MILLIS;
                }
            } catch (Exception e) {
                // If parsing fails early, a stays null and c stays 0, but b and e are still set
                // below.
                Logger.info(TAG, "parse url error:" + url);
            }
            this.b = path;
            this.e = signMd5;
        }
    }

}
