/*
 * Stores the prefetch configuration delivered as a JSON array, throttles prefetches per business
 * and reports how long they took. Parsed config lives in two static maps: one is keyed by match
 * path and then by request URL, and the other keeps the first config seen for each URL. The
 * throttle hours, the group ratio, the chosen experiment group, each business's last prefetch time
 * and the raw config JSON are kept in PrefsStore. loadH5Config first parses the cached JSON and
 * then fetches new JSON, which replaces both maps on success. Callers pair recordStartTime with
 * reportPrefetchTime to measure a prefetch.
 */
package app.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util6.Logger;
import com.nearme.transaction.ResultCallback;
import app.netconfig.NetConfigProvider;
import app.statistic.StatisticHelper;
import prefs.PrefsStore;
import app.util2.AppUtils;

import com.nearme.network.json.JsonGetRequest;
import com.nearme.network.json.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description： 功能：预请求管理器, 对预请求配置数据按业务进行缓存和查询、保存和读取最新请求时间，统一处理上报逻辑等
 */
public class PreNetRequestManager {

    public final static String TAG = "PreNetRequest";
    public final static String TYPE_CLIENT = "client";
    public final static String TYPE_H5 = "h5";
    public final static String TYPE_API = "API";
    public final static String TYPE_IMAGE = "IMAGE";
    public final static String METHOD_POST = "POST";
    public final static String METHOD_GET = "GET";
    public final static String GROUP_TEST = "test";
    public final static String GROUP_ORIGIN = "origin"; // 实验组别、测试组、对照组

    public final static String WALLET_MAIN_WEB_PREFIX = "wallet://fintech/main/web";
    public final static String WALLET_SCHEME_PREFIX = "wallet://fintech";
    public final static String SCHEME_HTTP = "http";

    // key=匹配路径，value=该路径下按URL存放的预请求配置
    public static ConcurrentHashMap<String, ConcurrentHashMap<String, PrefetchRequest>> configsByMatchUrl = new ConcurrentHashMap<>();
    /**
     * Keyed by request URL and used by findConfig; parseConfigItem only adds a URL the first time
     * it appears, so a later item never replaces an entry here.
     */
    public static ConcurrentHashMap<String, PrefetchRequest> firstConfigByUrl = new ConcurrentHashMap<>();

    /**
     * In-memory copy of the group; once set, getExperimentGroup returns it without reading
     * PrefsStore.
     */
    public static String experimentGroup; // 实验分组：test=实验组，origin=对照组
    /**
     * Created once by loadH5Config and reused for every later config fetch.
     */
    public static ResultCallback<JsonResult> resultListener;
    /**
     * Start time in milliseconds per business; reportPrefetchTime reads and removes the entry.
     */
    public static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public final static String KEY_FREQUENCY_LIMIT = "cmm_pnrf_240812"; // 配置key：频控生效时长（小时），默认48小时
    public final static String KEY_GROUP_RATIO = "cmm_pnrgr_240325"; // 配置key：分组实验中实验组（test）分组的比例，区间：[0.0,1.0]，默认1.0（全为实验组）
    public final static String KEY_CACHE_EXPIRES = "cmm_pnrc_240422";
    public final static int FREQUENCY_DISABLED = -1; // 频控机制被关闭
    public final static int FREQUENCY_UNLIMITED = 0; // 0代表不限制频控
    public final static int DEFAULT_FREQUENCY_HOURS = 48; //默认频控生效时长（小时）
    public final static double DEFAULT_GROUP_RATIO = 1.0;
    public final static String CACHE_KEY_LAST_TIME_PREFIX = "cache_pnrf_"; // 缓存key：最近一次预请求执行时间（毫秒值），prefix=cache_pnrf_，_示例：cache_pnrf_cashier
    public final static String GROUP_CACHE_NAME = "group_pre_net_request"; // 缓存key：上次选择的实验分组，cache_key=group_pre_net_request

    public final static String CACHE_KEY_H5_CONFIG = "cache_pnr_h5_config"; // 缓存key：预请求配置文件数据，cache_key=cache_pnr_h5_config
    public final static String H5_PREFIX = "H5PreNetRequest_";
    public final static String KEY_PREFETCH_INTEGRITY = "preFetchIntegrity";

    public static final String EVENT_CODE_START = "t140300";
    public static final String EVENT_CODE_REPORT = "t140301";
    public static final String EVENT_CODE_REQUEST_TIME = "t140302";

    /**
     * Returns the live map itself, so changes made through the result act on the shared cache.
     */
    public static ConcurrentHashMap getConfigsCache() {
        return configsByMatchUrl;
    }

    /**
     * 重置缓存，app的资源包重置后，在首次加载webview之前调用该方法
     */
    public static void resetCache() {
        clearCache();
    }

    /**
     * app资源包解压完成后调用该方法传入H5侧配置的预请求数据
     */
    public static void applyH5Config(String jsonData) {
        parseH5ConfigJson(jsonData);
    }

    /**
     * 频控机制校验方法，业务自行维护使用
     *
     * @param business 业务名称，传当前使用预请求的业务标识，如"cashier"，作为key值保存最后一次预请求时间，因此该值需要在app工程中保持唯一性
     * @return true=频控拦截、禁止执行预请求，false=允许执行预请求
     */
    public static boolean isFrequencyLimited(@NonNull String business) {
        // The result depends on getFrequencyLimitHours, which only returns -1, 0 or a positive
        // number of hours, and on the last time stored by saveLastPrefetchTime for the same
        // business key.
        int frequency = getFrequencyLimitHours();
        if (FREQUENCY_DISABLED == frequency) {// -1，预请求已被关闭，禁止各业务做预请求调用
            Logger.debug(TAG, "【" + business + "】已关闭功能，预请求被频控");
            return true;
        } else if (frequency == FREQUENCY_UNLIMITED) {// 频控时长为0小时，允许执行预请求
            Logger.debug(TAG, "【" + business + "】不限制频控时长，允许执行预请求");
            return false;
        } else if (frequency > 0) {// 频控时长为大于0，频控功能有效
            long lastTime = getLastPrefetchTime(business); // 历史业务最近一次请求时间
            if (lastTime == -1) {// 历史未请求过
                Logger.debug(TAG, "【" + business + "】未执行过预请求，允许执行预请求");
                return false;
            } else {// 历史已请求，判断是否超过了频控生效时长，超过时允许执行预请求。没有超过时禁止执行预请求
                long curTime = System.currentTimeMillis();
                // For the default of 48 hours the window is 48 × 3,600,000 = 172,800,000 ms, so a
                // business last run 10 hours ago is still blocked.
                long hours = frequency * 3600 * 1000L;
                if (curTime - lastTime <= hours) {
                    Logger.debug(TAG, "【" + business + "】未超过设置的频控时长（" + frequency + "小时），预请求被频控，curTime：" + curTime + "，lastTime：" + lastTime);
                    return true;
                } else {
                    Logger.debug(TAG, "【" + business + "】超过设置的频控时长（" + frequency + "小时），允许执行预请求，curTime：" + curTime + "，lastTime：" + lastTime);
                    return false;
                }
            }
        }
        Logger.debug(TAG, "【" + business + "】未知频控流程，允许执行预请求");
        return false;
    }

    /**
     * 所有内层H5在调用预请求前，需要使用路径检测方法后才能使用
     *
     * @param path 需要检测的路由地址或是URL
     * @return 匹配结果
     */
    public static PrefetchRequest findConfig(String path) {
        // Tries an exact URL key first and then a substring match; it returns null when nothing
        // matches or the map is empty.
        if (firstConfigByUrl.size() == 0) {// 无配置数据
            return null;
        }
        // 路由地址匹配
        if (firstConfigByUrl.containsKey(path)) {
            return firstConfigByUrl.get(path);
        }
        // 路由参数匹配：路径包含配置URL即视为命中
        Set<Map.Entry<String, PrefetchRequest>> configSet = firstConfigByUrl.entrySet();
        for (Map.Entry<String, PrefetchRequest> item : configSet) {
            String key = item.getKey();
            // The first key found inside the path wins, and the map's iteration order decides
            // which key that is when several match.
            if (path.contains(key)) {
                return firstConfigByUrl.get(key);
            }
        }
        return null;
    }

    /**
     * Empties both config maps; the persisted JSON and the timing data are left as they are.
     */
    public static void clearCache() {
        configsByMatchUrl.clear();
        firstConfigByUrl.clear();
    }

    public static String getAppId() {
        return NetConfigProvider.getInstance().getHost();// 获取默认的H5预请求配置文件地址
    }

    /**
     * 获取最近一次预请求执行时间
     *
     * @param business 业务标识，用该标识从本地取值，如果已获取过数据则返回数据，没有则返回-1.
     * @return 最近一次执行预请求的时间
     */
    public static long getLastPrefetchTime(@NonNull String business) {
        String cacheKey = CACHE_KEY_LAST_TIME_PREFIX + business;
        // -1 means no time has been stored for this business yet, which isFrequencyLimited treats
        // as "never run".
        return PrefsStore.getInstance().getLong(AppUtils.getAppContext(), cacheKey, -1L);
    }

    /**
     * 获取预请求频控时长，单位：小时
     *
     * @return -1：频控功能关闭、0：不限制频控、其它值为频控时长
     */
    public static int getFrequencyLimitHours() {
        // When nothing is stored the default is passed as the string "48", so the parse below
        // yields 48.
        String limitValue = PrefsStore.getInstance().getString(AppUtils.getAppContext(), KEY_FREQUENCY_LIMIT, String.valueOf(DEFAULT_FREQUENCY_HOURS));
        if (TextUtils.isEmpty(limitValue)) {//为空时默认48
            return DEFAULT_FREQUENCY_HOURS;
        }
        int frequencyHours = DEFAULT_FREQUENCY_HOURS;
        try {
            frequencyHours = Integer.parseInt(limitValue);
        } catch (Throwable e) {
            Logger.error(TAG, e.toString());
            frequencyHours = DEFAULT_FREQUENCY_HOURS;
        }
        // For example, "-1" is kept and switches the feature off, while "-5" becomes 48, as does
        // an unparsable value such as "abc".
        if (frequencyHours < FREQUENCY_DISABLED) {//小于-1时，按默认值48
            frequencyHours = DEFAULT_FREQUENCY_HOURS;
        }
        return frequencyHours;
    }

    /**
     * 根据配置分组比例，生成实验数据分组（test=实验组，origin=对照组）
     *
     * @return 返回本次实验应执行的实验组别
     */
    public static String getExperimentGroup() {
        // 有缓存读取缓存，不进行2次运算
        if (!TextUtils.isEmpty(experimentGroup)) {
            return experimentGroup;
        }
        // The group is persisted, so the same device keeps the same group across restarts and the
        // random draw happens only while nothing is stored.
        if (TextUtils.isEmpty((experimentGroup = PrefsStore.getInstance().getString(AppUtils.getAppContext(), GROUP_CACHE_NAME, "")))) {
            String ratioValue = PrefsStore.getInstance().getString(AppUtils.getAppContext(), KEY_GROUP_RATIO, String.valueOf(DEFAULT_GROUP_RATIO));
            double ratio = DEFAULT_GROUP_RATIO;
            try {
                ratio = TextUtils.isEmpty(ratioValue) ? DEFAULT_GROUP_RATIO : Double.parseDouble(ratioValue);
                ratio = (ratio < 0) ? 0 : ratio; // 小于0时按0处理
                ratio = (ratio > DEFAULT_GROUP_RATIO) ? DEFAULT_GROUP_RATIO : ratio; // 大于1时按1处理
            } catch (Throwable e) {
                Logger.error(TAG, e.toString());
                ratio = DEFAULT_GROUP_RATIO;
            }
            // With a ratio of 0.3, a draw of 0.25 gives "test" and a draw of 0.7 gives "origin";
            // with the default of 1.0 every draw gives "test".
            double msg = Math.random();
            experimentGroup = (msg <= ratio) ? GROUP_TEST : GROUP_ORIGIN;
            PrefsStore.getInstance().putString(AppUtils.getAppContext(), GROUP_CACHE_NAME, experimentGroup);
            Logger.debug(TAG, "设置实验分组：" + experimentGroup);
        }
        return experimentGroup;
    }

    /**
     * 匹配路由地址
     *
     * @param routePath 需要校验的路由地址
     * @param source    具体的路由地址
     * @return true：包含、false：不包含
     */
    public static boolean matchPath(String routePath, String source) {
        if (routePath == null || source == null) {
            return false;
        }
        // Escaping '#' makes it ordinary path text rather than the start of a fragment, so text
        // after it stays in the compared path.
        routePath = routePath.replaceAll("#", "%23");
        source = source.replaceAll("#", "%23");

        // Only the path part of routePath is compared; its scheme, host and query are ignored.
        Uri uri = Uri.parse(routePath);
        if (uri == null) {
            return false;
        }

        String path = uri.getPath();

        if (path == null) {
            return false;
        }
        path = path.replaceAll("#", "%23");
        if (path.length() != source.length() && !path.endsWith("/") && source.endsWith("/")) {
            path = path + "/";
        }
        return path.equals(source);
    }

    /**
     * 解析配置文件bean对象，每条预请求配置数据对应该方法
     *
     * @param config JsonObject类型的数据，解析成bean对象，特殊处理：header、bizWebheader、cacheExpires
     */
    public static void parseConfigItem(@NonNull JSONObject config) {
        try {
            // getJSONArray and getJSONObject throw when a key is missing, so an item without
            // matchURL, bizWebheader or header ends in the outer catch and is dropped whole.
            JSONArray matchArray = config.getJSONArray("matchURL");
            if (matchArray.length() == 0) {
                return;// 没有匹配URL，无效数据
            }
            String finHybridPkgId = config.optString("finHybridPkgId");
            String preFetchIntegrity = config.optString("preFetchIntegrity");
            String url = config.optString("url");
            String body = config.optString("body");
            String method = config.optString("method");
            String prefetchType = config.optString("prefetchType");
            // header、bizWebheader、matchURL比较特殊，需要单独处理
            HashMap<String, String> headers = new HashMap<>();
            JSONObject bizWebheaderJson = config.getJSONObject("bizWebheader");
            Iterator<String> keys = bizWebheaderJson.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                try {
                    headers.put(name, bizWebheaderJson.optString(name));
                } catch (Throwable e) {
                    Logger.error(TAG, "bizWebheader parse error：" + e.toString());
                }
            }
            List<String> headerList = new ArrayList<>();
            JSONArray headerArray = config.getJSONArray("header");
            for (int i = 0; i < headerArray.length(); i++) {
                String name = headerArray.optString(i);
                headerList.add(name);
            }
            // Stays -1 when cacheExpires is absent or is not an integer.
            int cacheExpires = -1;
            String cacheExpiresStr = config.optString("cacheExpires");
            try {
                cacheExpires = Integer.parseInt(cacheExpiresStr);
            } catch (Throwable e) {
                Logger.error(TAG, "cacheExpires parse error，value：" + cacheExpiresStr + "，err：" + e.toString());
            }

            PrefetchRequest req;
            for (int i = 0; i < matchArray.length(); i++) { // 匹配路径集合，可能存在多个路由地址
                String key = matchArray.optString(i);
                // Creates the per-path bucket on first use; the items share one bucket when they
                // list the same match path.
                if (!configsByMatchUrl.containsKey(key) || configsByMatchUrl.get(key) == null) {
                    configsByMatchUrl.put(key, new ConcurrentHashMap<String, PrefetchRequest>());
                }
                ConcurrentHashMap<String, PrefetchRequest> mapC = configsByMatchUrl.get(key);
                // The same headers and headerList objects are passed to every request built from
                // this item, one per match path.
                req = new PrefetchRequest.Builder().setHybridPkgId(finHybridPkgId).setIntegrity(preFetchIntegrity).setUrl(url).setBody(body)
                        .setMethod(method).setHeaders(headers).setHeaderList(headerList).setPrefetchType(prefetchType)
                        .setCacheExpires(cacheExpires).build();
                // A later item with the same URL under the same match path replaces the earlier
                // request in that bucket.
                mapC.put(url, req);// 按URL存入该匹配路径下
                if (!firstConfigByUrl.containsKey(url)) {//路由参数的匹配只取第一条配置数据
                    firstConfigByUrl.put(url, req);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, "parseH5ConfigBean parse error：" + e.toString());
        }
    }

    /**
     * 解析配置文件json，拆分数组
     *
     * @param json JSONArray格式的预请求配置文件，来源：本地缓存或网络下发
     */
    public static void parseH5ConfigJson(@NonNull String json) {
        // The cache is cleared before parsing, so the new JSON replaces the old config wholesale;
        // invalid JSON leaves both maps empty.
        clearCache();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() == 0) {
                return;// 配置数组为空，无需处理
            }
            for (int i = 0; i < jsonArray.length(); i++) {// 拆分数组中每一条预请求数据
                JSONObject item = jsonArray.getJSONObject(i);
                parseConfigItem(item);// 预请求配置item对象解析
            }
        } catch (Throwable e) {
            Logger.error(TAG, "parseH5ConfigJson error：" + e.toString());
        }
    }

    /**
     * 删除计时器，数据用完后清除
     *
     * @param business 业务标识
     */
    public static void removeStartTime(@NonNull String business) {
        startTimes.remove(business);
    }

    /**
     * 记录预请求开始时刻
     *
     * @param business 业务标识
     */
    public static void recordStartTime(@NonNull String business) {
        startTimes.put(business, System.currentTimeMillis());// 保存本次执行计时器时间
    }

    /**
     * 记录预请求执行时间并保存历史消息
     *
     * @param business 业务标识
     */
    public static void saveLastPrefetchTime(@NonNull String business) {
        long curTime = System.currentTimeMillis();
        PrefsStore.getInstance().putLong(AppUtils.getAppContext(), CACHE_KEY_LAST_TIME_PREFIX + business, curTime);
    }

    /**
     * 查询URL的配置文件
     *
     * @param path 需要匹配的路由地址，按路径与matchURL比较（忽略末尾斜杠差异）
     * @return 某个URL对应的配置文件
     */
    public static List<PrefetchRequest> getConfigsByUrl(@NonNull String path) {
        // Returns every config under the first match path that matchPath accepts, in the map's
        // iteration order, or null when no match path fits.
        Set<Map.Entry<String, ConcurrentHashMap<String, PrefetchRequest>>> configSet = configsByMatchUrl.entrySet();
        for (Map.Entry<String, ConcurrentHashMap<String, PrefetchRequest>> item : configSet) {// 遍历所有预请求配置数据
            if (matchPath(path, item.getKey())) {// 匹配路径命中后返回该路径下所有配置
                ConcurrentHashMap<String, PrefetchRequest> map = item.getValue();
                List<PrefetchRequest> reqs = new ArrayList<>();
                Set<Map.Entry<String, PrefetchRequest>> set = map.entrySet();
                for (Map.Entry<String, PrefetchRequest> item2 : set) {
                    reqs.add(item2.getValue());
                }
                return reqs;
            }
        }
        return null;
    }

    /**
     * 预请求执行完毕后，添加预请求执行时长上报
     */
    public static void reportPrefetchTime(@NonNull String business) {
        String group = getExperimentGroup();
        try {
            long startTime = 0;
            // A missing entry leaves startTime at 0, which stops the report below.
            if (startTimes.containsKey(business)) {
                startTime = startTimes.get(business);
            }
            // The entry is removed before the checks, so each recorded start can be reported at
            // most once.
            removeStartTime(business);
            long endTime = System.currentTimeMillis();
            // For example, a start of 1,000 ms and an end of 1,350 ms report a time of "350";
            // nothing is reported with no start, no group, or a clock that has gone backwards.
            if (startTime == 0 || TextUtils.isEmpty(group) || endTime < startTime) {
                return;
            }
            Map<String, String> titles = new HashMap<>();
            titles.put("business", business);
            titles.put("time", String.valueOf(endTime - startTime));//本次预请求耗时（毫秒）
            titles.put("group", group);
            StatisticHelper.getInstance().report("100111", EVENT_CODE_REPORT, titles);
            Logger.debug(TAG, "上报埋点 " + EVENT_CODE_REPORT + "：" + titles.toString());
        } catch (Throwable e) {
            Logger.error(TAG, e.toString());
        }
    }

    public static void loadH5Config() {
        // Parsing the cached JSON first makes configs available at once, before the network
        // request below completes.
        String jsonData = PrefsStore.getInstance().getString(AppUtils.getAppContext(), CACHE_KEY_H5_CONFIG, "");
        if (!TextUtils.isEmpty(jsonData)) {
            parseH5ConfigJson(jsonData);
            Logger.debug(TAG, "local data parse suc：" + jsonData);
        } else {
            clearCache();// 空数据时清除内存中旧配置
            Logger.debug(TAG, "local data is empty, clear cache");
        }
        if (resultListener == null) {
            resultListener = new ResultCallback<JsonResult>() {
                @Override
                public void onTransactionFailed(int requestType, int businessType, Object err, Object extra) {
                    Logger.debug(TAG, "request error：" + err + "，" + extra);
                }

                @Override
                public void onTransactionSuccess(int requestType, int businessType, Object extra, JsonResult rs) {
                    try {
                        Logger.debug(TAG, "request suc：" + rs.getJsonData());
                        if (rs.isSuccess()) {// 请求成功后持久化
                            String data = rs.getJsonData();
                            // The response is stored even when it is empty, so the next
                            // loadH5Config also sees no config and clears the cache.
                            PrefsStore.getInstance().putString(AppUtils.getAppContext(), CACHE_KEY_H5_CONFIG, data);
                            if (!TextUtils.isEmpty(data)) {
                                PreNetRequestManager.applyH5Config(rs.getJsonData());
                                Logger.debug(TAG, "net data parse suc：" + PreNetRequestManager.getConfigsCache().toString());
                            } else {
                                PreNetRequestManager.resetCache();// 空数据时清除内存中旧配置
                                Logger.debug(TAG, "net data is empty, clear cache");
                            }
                        }
                    } catch (Throwable e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            };
        }
        // The config is fetched from the host returned by NetConfigProvider, and the result
        // arrives through resultListener.
        String url = getAppId();
        JsonGetRequest request = new JsonGetRequest(url);
        NetConfigProvider.getInstance().send(request, resultListener);
    }
}
