/*
 * Decides whether a page URL may call a native bridge method given by a numeric id. A lazily
 * created singleton keeps a whitelist map of domains, filled from persisted and injected domains
 * plus a parsed config, and a cache of URL-and-method keys already allowed. isInvokeNativeMethod
 * loads the whitelist when it is empty, may start a throttled config refresh, checks the cache,
 * and then matches the caller's host. An inside ("1") entry allows any method by suffix match,
 * while a method-check ("2") entry allows only its listed ids on an exact host match. init and
 * both config loaders clear the map and cache before refilling them.
 */
package com.jalrovik.jsbridge;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririvan.jsbridge.greenlist.DomainDto;
import com.pririvan.jsbridge.greenlist.GreenListDto;
import com.pririvan.jsbridge.greenlist.JSConfigDto;
import com.pririvan.jsbridge.greenlist.JSConfigRspDto;
import com.pririvan.jsbridge.greenlist.JSMethodDto;

import app.addon.AddonRegistry;
import app.jsbridge3.JsWhiteListManager;
import app.util2.AppUtils;
import app.util6.Logger;
import prefs.PrefsStore;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsCallMethodCheck {
    public static final String TAG = "JsCallMethodCheck";
    /**
     * In matchDomain a domain marked "1" allows every method id, for the host itself and any
     * subdomain.
     */
    public static final String FLAG_INSIDE = "1"; //是否端内
    /**
     * A domain marked "2" allows only its listed method ids, and only when the host equals the
     * domain name exactly.
     */
    public static final String FLAG_METHOD_CHECK = "2"; //是否方法校验
    /**
     * isInvokeNativeMethod lets a caller with exactly this URL through before any domain or cache
     * check.
     */
    public static final String DEFAULT_RN_URL = "rn_default_url";

    /**
     * Preferences key for persisted whitelist domains, stored as one string joined by SEPARATOR
     * and read by loadWhiteDomains.
     */
    public static final String DOMAIN_WHITELIST_KEY = "common_k_w_d_w_l_0357";//缓存白名单
    /**
     * Also joins URL and method id in buildMethodKey; loadWhiteDomains splits on its regex-escaped
     * form.
     */
    public static final String SEPARATOR = "$|$"; //分隔符号
    /**
     * Preferences key holding the daily refresh cap as text; a missing or non-numeric value falls
     * back to DEFAULT_MAX_COUNT in checkLoadConfig.
     */
    public static final String MAX_COUNT_KEY = "comm_mjrc_250110"; //当天请求最大次数
    /**
     * Holds "YYYY-MM-DD=N": a date and how many refresh requests were made on it. A date other
     * than today reads as zero.
     */
    public static final String REQUEST_COUNT_KEY = "jsapi_request_count"; //请求次数池
    public static final int DEFAULT_MAX_COUNT = 20; //默认一天最大次数
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile JsCallMethodCheck instance;
    /**
     * Whitelist keyed by domain name; a later put with the same name replaces the earlier entry.
     */
    public final ConcurrentHashMap<String, DomainDto> domainWhiteMap;
    /**
     * Domains from injectWhiteDomains. loadWhiteDomains merges them into the map as inside domains
     * each time it runs, so they survive config reloads.
     */
    public final List<String> injectedDomains;
    /**
     * Keys from buildMethodKey for calls already allowed. Only presence is checked, and the cache
     * is emptied whenever a config is loaded.
     */
    public final HashMap<String, Boolean> allowCache;
    /**
     * Index into intervals for the wait required before the next refresh request. It advances
     * after each request and wraps to 0 past the end.
     */
    public int intervalIndex;
    /**
     * Backoff waits in milliseconds: none, 5 s, 10 s, 30 s, 5 min, 1 h, then back to none.
     */
    public final long[] intervals;
    /**
     * Wall-clock time of the last refresh request in milliseconds; 0 lets the first request pass.
     */
    public long lastCallTime;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static JsCallMethodCheck getInstance() {
        if (instance == null) {
            synchronized (JsCallMethodCheck.class) {
                if (instance == null) {
                    instance = new JsCallMethodCheck();
                }
            }
        }

        return instance;
    }

    public JsCallMethodCheck() {
        this.domainWhiteMap = new ConcurrentHashMap();
        this.injectedDomains = new ArrayList<>();
        this.allowCache = new HashMap();
        this.intervalIndex = 0;
        this.intervals = new long[] {0L, 5000L, 10000L, 30000L, 300000L, 3600000L};
        this.lastCallTime = 0L;
    }

    /**
     * Asks JsWhiteListManager for a fresh config only while no cached config exists, up to a daily
     * cap and with growing waits between tries. Trace: the first call has index 0 and a wait of 0,
     * so it requests and moves to index 1. A call 3 s later is refused, since 3000 < 5000. A call
     * 6 s later passes and moves to index 2.
     */
    public final void checkLoadConfig() {
        String cacheConfig = JsWhiteListManager.getInstance().getCachedConfig();
        if (!TextUtils.isEmpty(cacheConfig)) {
            Logger.info(TAG, "checkLoadJsapiConfig: jsapi config not null");
            return;
        }

        String maxCountStr = PrefsStore.getStore().getString(AppUtils.getAppContext(), MAX_COUNT_KEY, "");
        int maxCount;
        try {
            maxCount = Integer.parseInt(maxCountStr);
        } catch (Exception e) {
            Logger.error(TAG, "checkLoadJsapiConfig: max count parse int error.");
            maxCount = DEFAULT_MAX_COUNT;
        }

        String today = getTodayDate();
        int todayCount = getTodayCount(today);
        // The check is strict: with a cap of 20, a stored count of 20 still passes and is raised
        // to 21; only 21 or more stops further requests that day.
        if (todayCount > maxCount) {
            Logger.error(TAG, "checkLoadJsapiConfig: exceed maxCount = " + maxCount + ", today = " + today);
            return;
        }

        // Wraps the index after the one-hour wait, so the cycle restarts with no wait.
        if (this.intervalIndex >= this.intervals.length) {
            this.intervalIndex = 0;
        }

        long curTime = System.currentTimeMillis();
        Logger.info(TAG, "checkLoadJsapiConfig: curTime = " + curTime + ", lastTime = " + this.lastCallTime + ", intervalTime = " + this.intervals[this.intervalIndex]);

        if (curTime - this.lastCallTime < this.intervals[this.intervalIndex]) {
            Logger.error(TAG, "checkLoadJsapiConfig: frequency return");
            return;
        }

        JsWhiteListManager.getInstance().updateConfig();

        // Backoff state and the day's count advance only after a request was actually issued;
        // refused calls leave them untouched.
        ++this.intervalIndex;
        this.lastCallTime = System.currentTimeMillis();
        ++todayCount;
        String newTodayCount = today + "=" + todayCount;

        Logger.info(TAG, "checkLoadJsapiConfig: new today count = " + newTodayCount);

        PrefsStore.getStore().putString(AppUtils.getAppContext(), REQUEST_COUNT_KEY, newTodayCount);
    }

    /**
     * Returns the stored count only when its date part equals today. An empty value, a different
     * date, a value that does not split into exactly two parts on "=", or a non-numeric count all
     * give 0, which is how the count resets each day.
     */
    public final int getTodayCount(String today) {
        String countStr = PrefsStore.getStore().getString(AppUtils.getAppContext(), REQUEST_COUNT_KEY, "");
        if (!TextUtils.isEmpty(countStr)) {
            String[] countArray = countStr.split("=");
            if (countArray.length == 2 && TextUtils.equals(today, countArray[0])) {
                try {
                    return Integer.parseInt(countArray[1]);
                } catch (Exception e) {
                    Logger.error(TAG, "getCurCount: count parse int error.");
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Builds today's local date as zero-padded year-month-day. Fields 1, 2 and 5 are
     * Calendar.YEAR, MONTH and DAY_OF_MONTH, and MONTH is zero-based, hence the +1. The format
     * must match the date part that getTodayCount compares.
     */
    @SuppressLint({"DefaultLocale"})
    public final String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /**
     * A URL u and method id 12 give u + "$|$12". The whole URL, path and query included, is part
     * of the key, so each distinct page URL is cached separately.
     */
    public final String buildMethodKey(String url, int methodId) {
        return url + "$|$" + methodId;
    }

    /**
     * When a cached config exists, it is parsed as a JSConfigRspDto. Otherwise the cloud config
     * entry "jsapi" is read in the older GreenListDto JSON form.
     */
    public void init() {
        Logger.info(TAG, "init: ");
        String configCache = JsWhiteListManager.getInstance().getCachedConfig();
        if (TextUtils.isEmpty(configCache)) {
            Logger.info(TAG, "init: jsapi config is null, get old config");
            String oldConfig = AddonRegistry.getCloudConfig().getConfig("jsapi");
            Logger.info(TAG, "init: oldConfig = " + oldConfig);
            loadConfigFromJson(oldConfig);
        } else {
            Type type = new TypeToken<JSConfigRspDto>() {
            }.getType();
            JSConfigRspDto jsConfigRspDto = (new Gson()).fromJson(configCache, type);
            this.parseJsApiConfig(jsConfigRspDto);
        }
    }

    /**
     * Adds persisted and injected domains to the map as inside ("1") entries, which open every
     * method to the domain and its subdomains. It does not clear the map. Both config loaders call
     * it before adding their entries, so a config entry with the same name overrides it.
     */
    public final void loadWhiteDomains() {
        String cacheConfig = PrefsStore.getStore().getString(AppUtils.getAppContext(), DOMAIN_WHITELIST_KEY, "");
        if (!TextUtils.isEmpty(cacheConfig)) {
            // split takes a regex, so "$" and "|" are escaped; empty pieces from doubled or
            // leading separators are skipped below.
            String[] whiteList = cacheConfig.split("\\$\\|\\$");
            // A stored value made only of separators splits into an empty array, and this return
            // then also skips the injected domains below.
            if (whiteList.length == 0) {
                return;
            }

            String[] domains = whiteList;
            int length = whiteList.length;

            for (int i = 0; i < length; ++i) {
                String domainName = domains[i];
                if (!TextUtils.isEmpty(domainName)) {
                    DomainDto domain = new DomainDto();
                    domain.setName(domainName);
                    domain.setIsInside("1");
                    this.domainWhiteMap.put(domainName, domain);
                }
            }
        }

        Iterator iterator = this.injectedDomains.iterator();

        while (iterator.hasNext()) {
            String domainName = (String) iterator.next();
            if (!TextUtils.isEmpty(domainName)) {
                DomainDto domain = new DomainDto();
                domain.setName(domainName);
                domain.setIsInside("1");
                this.domainWhiteMap.put(domainName, domain);
            }
        }

    }

    /**
     * Appended domains take effect only at the next loadWhiteDomains, which runs when the map is
     * empty or a config is loaded. Repeated injection adds duplicate list entries, which collapse
     * into one map entry.
     */
    public void injectWhiteDomains(List<String> domains) {
        Logger.info(TAG, "injectWhiteDomain: ");
        if (domains != null && !domains.isEmpty()) {
            this.injectedDomains.addAll(domains);
        }

    }

    /**
     * Requires a scheme starting with "http" and a non-empty host, then tries whitelist entries
     * until one allows the call. The branch that matches also caches methodKey.
     */
    public final boolean matchDomain(String scheme, String host, int methodId, String methodKey) {
        if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("http") || scheme.startsWith("https")) && !TextUtils.isEmpty(host)) {
            Iterator it = this.domainWhiteMap.entrySet().iterator();

            while (true) {
                while (it.hasNext()) {
                    Map.Entry<String, DomainDto> entry = (Map.Entry) it.next();
                    String name = entry.getKey();
                    String back;
                    // Forces a leading dot, so the name "b.c" becomes ".b.c". That matches host
                    // "a.b.c" but neither "b.c" itself nor "ab.c".
                    if (!name.startsWith(".")) {
                        back = "." + name;
                    } else {
                        back = name;
                    }
                    String isInside = entry.getValue().getIsInside();
                    if (host.endsWith(back) && TextUtils.equals(isInside, "1")) {
                        this.allowCache.put(methodKey, true);
                        return true;
                    }

                    // Entries that do not allow the call here fall through to the per-method
                    // check, which needs an exact host match.
                    List<JSMethodDto> methods = entry.getValue().getMethods();
                    if (this.matchMethodId(host, name, isInside, methodId, methodKey, methods)) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Order matters. The whitelist loads when empty, and a throttled config refresh may start. An
     * empty URL or an id of 0 or below is refused, the default RN URL passes, and the allow cache
     * is consulted. Only then is the host matched.
     */
    public boolean isInvokeNativeMethod(String callerUrl, int methodId) {
        if (this.domainWhiteMap.isEmpty()) {
            this.loadWhiteDomains();
        }

        checkLoadConfig();

        if (!TextUtils.isEmpty(callerUrl) && methodId > 0) {
            if (TextUtils.equals("rn_default_url", callerUrl)) {
                return true;
            } else {
                String methodKey = this.buildMethodKey(callerUrl, methodId);
                boolean flag = this.allowCache.containsKey(methodKey);
                if (flag) {
                    Logger.info(TAG, "isInvokeNativeMethod: methodId = " + methodId + ", true");
                    return true;
                } else {
                    try {
                        // The URI parse gives scheme and host; a URL with no host yields a null
                        // host, which matchDomain refuses.
                        URI uri = new URI(callerUrl);
                        String scheme = uri.getScheme();
                        String host = uri.getHost();
                        boolean allow = this.matchDomain(scheme, host, methodId, methodKey);
                        Logger.info(TAG, "isInvokeNativeMethod: methodId = " + methodId + ", isAllow = " + allow);
                        return allow;
                    } catch (URISyntaxException | NullPointerException e) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Applies only to "2" entries whose name equals the host exactly; it scans the listed ids and
     * caches the first match. If such an entry has a null method list, iterating it throws
     * NullPointerException, which isInvokeNativeMethod turns into a refusal.
     */
    public final boolean matchMethodId(String host, String domain, String isInside, int methodId, String methodKey, List<JSMethodDto> methods) {
        if (host.equals(domain) && TextUtils.equals(isInside, "2")) {
            Iterator methodIterator = methods.iterator();

            JSMethodDto methodDto;
            do {
                if (!methodIterator.hasNext()) {
                    return false;
                }

                methodDto = (JSMethodDto) methodIterator.next();
            } while (methodDto.getId() != methodId);

            this.allowCache.put(methodKey, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the whitelist and allow cache so no earlier permission survives, and reloads
     * persisted and injected domains. It then adds each DomainDto from the GreenListDto JSON under
     * its name.
     */
    public final void loadConfigFromJson(String configJsonStr) {
        this.domainWhiteMap.clear();
        this.allowCache.clear();
        this.loadWhiteDomains();
        if (!TextUtils.isEmpty(configJsonStr)) {
            Logger.debug(TAG, "configJsonStr.length" + configJsonStr.length());

            try {
                GreenListDto customConfig = (new Gson()).fromJson(configJsonStr, GreenListDto.class);
                // If the JSON has no list, this log line throws before the null check below. The
                // catch logs it, and only the preloaded domains remain.
                Logger.debug(TAG, "configJsonStr:反序列化成功" + customConfig.getList().size());
                if (customConfig.getList() != null && customConfig.getList().size() != 0) {
                    Iterator domainIterator = customConfig.getList().iterator();

                    while (domainIterator.hasNext()) {
                        DomainDto domainWhite = (DomainDto) domainIterator.next();
                        this.domainWhiteMap.put(domainWhite.getName(), domainWhite);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "configJsonStr:反序列化失败" + e.getLocalizedMessage());
            }

        }
    }

    /**
     * Does the same reset as loadConfigFromJson, then turns each JSConfigDto into a DomainDto
     * whose methods are built from its integer id list. A null response leaves only the preloaded
     * domains.
     */
    public void parseJsApiConfig(JSConfigRspDto jsConfigRspDto) {
        this.domainWhiteMap.clear();
        this.allowCache.clear();
        this.loadWhiteDomains();
        if (jsConfigRspDto != null) {
            List<JSConfigDto> jsWhiteConfigDtoList = jsConfigRspDto.getJSWhiteConfigList();
            if (jsWhiteConfigDtoList == null) {
                return;
            }

            Iterator configIterator = jsWhiteConfigDtoList.iterator();

            while (configIterator.hasNext()) {
                JSConfigDto jsConfigDto = (JSConfigDto) configIterator.next();
                DomainDto domainDto = new DomainDto();
                domainDto.setName(jsConfigDto.getName());
                domainDto.setIsInside(jsConfigDto.getIsInside());
                List<JSMethodDto> jsMethodDtoList = new ArrayList();

                // An entry without a method list is skipped entirely and never reaches the map,
                // even when it is marked inside.
                if (jsConfigDto.getMethodList() == null) {
                    continue;
                }

                Iterator idIterator = jsConfigDto.getMethodList().iterator();

                while (idIterator.hasNext()) {
                    Integer id = (Integer) idIterator.next();
                    JSMethodDto jsMethodDto = new JSMethodDto();
                    jsMethodDto.setId(id);
                    jsMethodDtoList.add(jsMethodDto);
                }

                domainDto.setMethods(jsMethodDtoList);
                this.domainWhiteMap.put(jsConfigDto.getName(), domainDto);
            }

            Logger.info(TAG, "parseJSApiConfig: domainWhiteListMap = " + this.domainWhiteMap);
        } else {
            return;
        }
    }
}
