/*
 * Decides when to run HTTP DNS queries, applies their results and answers lookups from the pool's
 * cache. Updates arrive as tryNormalUpdate calls from the pool's handler thread and pass day,
 * per-net-tag interval, version and freshness checks before query hands them to HttpDnsQuerier.
 * The querier's onResult callback stores the version, reports domains and, only when the content
 * hash differs, saves to the pool and clears client connections. dnsHash is seeded from the disk
 * cache by loadLocalCache. refresh runs a lookup of the first cached domain on its own thread at
 * most every ten minutes, and performGslbCmd toggles queryForbidden.
 */
package app.httpdns;

import app.addon.HttpDnsAddon;

import command.CommandListener;

import fgv.FgvManager;
import fgv.FgvUtils;

import common.AppInfo;
import app.util6.Logger;
import common.StatReporter;

import app.util2.AppUtils;
import app.util2.Factory;

import app.network5.NetworkClient;

import dns.FallbackDns;

import net.syrovel.NetStateManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.jalrovik.common.proguard.annotations.DoNotProGuard;
import com.pririvan.bean.DomainInfo;
import com.pririvan.bean.DomainIpInfo;
import com.pririvan.bean.DomainResult;
import com.pririvan.bean.DomainUseHistory;
import com.pririvan.domain.model.LocalDomainInfo;
import com.pririvan.domain.model.LocalDomainIpInfo;
import com.pririvan.domain.model.LocalDomainResult;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.Dns;

import org.json.JSONObject;

/**
 * One instance, obtained through getInstance, receives both query results from the querier and
 * server commands through CommandListener.
 */
@DoNotProGuard
public class HttpDnsManager extends HttpDnsAddon implements HttpDnsQuerier.DomainCallback, CommandListener {
    /**
     * 全局单例
     */
    private static Factory<HttpDnsManager, Context> SINGLETON = new Factory<HttpDnsManager, Context>() {
        @Override
        public HttpDnsManager create(Context ctx) {
            // The Context argument is ignored; the constructor takes its context from AppInfo.
            return new HttpDnsManager();
        }
    };

    /**
     * 获取单例实例
     */
    public static HttpDnsManager getInstance() {
        // Passes null as the Factory argument, which create does not use.
        return SINGLETON.get(null);
    }

    /**
     * Update types carried in the pool's message arg1. tryNormalUpdate applies its ten-minute
     * per-tag interval only to TYPE_NORMAL, and a network change sends TYPE_FORCE.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FORCE = 1;
    /**
     * Suffix of the preference key for the stored version, so a different suffix makes the
     * constructor read a new key and start from 0.
     */
    private static final String USE_RESULT_VERSION = "050904";
    private static final String SP_NAME = "httpdns_sp";
    private final static String KEY_LAST_DAILY_UPDATE_DATE = "last_daily_update_date";
    private Context context;
    private SharedPreferences prefs;
    /**
     * Epoch ms at which an update last started for each net tag; kept only in memory and emptied
     * by clearUpdateTimes on every network change.
     */
    private Map<String, Long> ssidUpdateTimes;
    private HttpDnsPool pool;
    private SimpleDateFormat dateFormat;
    /**
     * Day string in yyyy-MM-dd form of the last daily update; null until shouldPerformDailyUpdate
     * first reads it from preferences.
     */
    private String lastUpdateDate;
    private FallbackDns dns;
    /**
     * Set only by command 0x02 and cleared by each other handled command; while set, query and
     * lookup return early.
     */
    private boolean queryForbidden;
    /**
     * Version under which the last successful result was accepted; compared with FgvManager's
     * current value to decide whether a refresh is needed, persisted under KEY_FGV and returned as
     * text by getHostname.
     */
    private static long dnsFgv;
    private NetworkClient connectionPool;
    private final static String KEY_FGV = "dns-fgv-" + USE_RESULT_VERSION;

    // 防止重复 DNS 触发相关字段
    private static final long TRIGGER_INTERVAL_MS = 10 * 60 * 1000L;
    /**
     * Epoch ms of the last refresh trigger. It is atomic because refresh runs on caller threads
     * while triggerDnsUpdate may roll it back on the trigger thread.
     */
    private AtomicLong lastTriggerTime = new AtomicLong(0);
    private final static String KEY_LAST_DNS_TRIGGER_TIME = "last_dns_trigger_time";

    /**
     * Content hash of the data last saved to the pool; null means unknown, which makes the next
     * result count as changed unless loadLocalCache fills it first.
     */
    private volatile Integer dnsHash;
    /**
     * Checked by refresh and by the posted trigger task so neither acts after destroy.
     */
    private volatile boolean destroyed = false;
    /**
     * 10 * 60 * 1000 = 600000 ms, the minimum gap between two TYPE_NORMAL updates on one net tag.
     */
    private static final long CACHE_INTERVAL_MS = 10 * 60 * 1000L;
    private HandlerThread triggerThread;
    private Handler triggerHandler;


    /**
     * Reading the persisted version and trigger time here means a process restart keeps both the
     * version comparison and the ten-minute refresh throttle.
     */
    private HttpDnsManager() {
        ssidUpdateTimes = new HashMap<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        lastUpdateDate = null;
        dns = new FallbackDns();
        context = AppInfo.getContext();
        // Creating the pool registers it as a network listener and starts its handler thread,
        // whose messages call back into getInstance().
        pool = new HttpDnsPool(context);
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        this.queryForbidden = false;
        // 启动时从 SharedPreferences 获取 fgv 信息，以便决定是否需要重新获取 DNS
        dnsFgv = prefs.getLong(KEY_FGV, 0);
        // 启动时从 SharedPreferences 恢复上次触发时间，防止进程重启后间隔清零
        lastTriggerTime.set(prefs.getLong(KEY_LAST_DNS_TRIGGER_TIME, 0));
        // If thread creation fails, triggerHandler stays null and refresh does nothing.
        initTriggerThread();
    }

    /**
     * 是否需要更新 DNS 的类型（正常更新 或 强制更新）
     */
    public synchronized void query(int type, List<DomainUseHistory> histories) {
        if (queryForbidden) {
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::query notry#forbide query");
            return;
        }
        // The querier reports back through onResult on this object.
        HttpDnsQuerier.query(type, histories, this);
    }

    /**
     * 尝试普通更新DNS（检查时间间隔、版本变更等条件）
     */
    public synchronized void tryNormalUpdate(int cmdMask) {
        // Seeds dnsHash from disk so that a first result identical to the cache is not treated as
        // a change.
        if (dnsHash == null) {
            // 哈希缓存未初始化时从本地缓存加载
            loadLocalCache();
        }
        // 获取当前ssid与元数据
        String ssid = NetStateManager.getInstance().getNetTag();
        // Without a net tag there is no key for the per-network interval or cache, so nothing is
        // queried.
        if (TextUtils.isEmpty(ssid)) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::tryNormalUpdate notry#ssid empty");
            return;
        }

        // 检查是否需要强制更新（跨天）
        if (shouldPerformDailyUpdate()) {
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::performDailyUpdate ssid:" + ssid);
            // A new day forces a query whatever cmdMask, the version or the cache age say, and
            // skips the checks below.
            performDailyUpdate(ssid);
            return;
        }

        long cur = System.currentTimeMillis();
        // 检查间隔：非跨天的普通更新检查
        if (cmdMask == TYPE_NORMAL) {
            Long updateTime = ssidUpdateTimes.get(ssid);
            // Example: an update started 300000 ms ago on this tag returns here for TYPE_NORMAL,
            // while one 700000 ms ago goes on. The updateTime < cur test lets a record from a
            // clock set backwards fall through instead of blocking updates.
            if (updateTime != null && updateTime > 0 && updateTime < cur && cur - updateTime <= CACHE_INTERVAL_MS) {
                // 距上次更新未超过间隔，不更新
                return;
            }
        }
        // Applies to both types: if the stored version is at least the current one and the pool
        // reports the cache for this tag as fresh, no query is made, so TYPE_FORCE alone does not
        // bypass it.
        if (dnsFgv >= FgvManager.getInstance().getFgv() && pool.isCacheFresh(ssid)) {
            // 版本未变更且缓存未过期，先不刷新
            return;
        }

        // Recorded before querying, so a query that fails still holds off TYPE_NORMAL updates on
        // this tag for ten minutes.
        ssidUpdateTimes.put(ssid, cur);
        Logger.info(
                HttpDnsConfig.MODULE_NAME,
                "HttpDns::tryNormalUpdate ssid:" + ssid + "#" + cmdMask + "#dnsfgv-" + dnsFgv + "#gateFgv-" + FgvManager.getInstance().getFgv()
        );
        // cmdMask is passed on as the query type.
        query(cmdMask, null);
    }

    @Override
    public void onCommand(int command, boolean isWifi, boolean isAccess) {
        // Only the low three bits select a command, so values 5 to 7 reach performGslbCmd and
        // match no case, and a nonzero value whose low bits are 0, such as 8, acts as command
        // 0x00.
        int fgvBits = FgvUtils.extractBits(command, 1);
        if (fgvBits != 0) {
            performGslbCmd(fgvBits & 0x07, isWifi, isAccess);
        }
    }


    @Override
    public void onResult(DomainResult result) {
        if (result == null) {
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::query failed#result null");
            return;
        }
        // A nonzero code leaves version, hash and cache unchanged.
        if (result.getCode() != 0) {
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::query failed#result code: " + result.getCode());
            return;
        }

        int currentHash = computeResultHash(result);
        // The first result after start counts as changed unless loadLocalCache set dnsHash.
        boolean dnsChanged = dnsHash == null || currentHash != dnsHash;
        Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::onQuery isDnsChanged: " + dnsChanged +
                ", currentHash: " + currentHash + ", lastHash: " + dnsHash);
        // The version is taken and persisted on every successful result, changed or not, so
        // tryNormalUpdate stops querying once the cache is also fresh.
        dnsFgv = FgvManager.getInstance().getFgv();
        Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::query suc#result fgv: " + dnsFgv);
        if (prefs != null) {
            prefs.edit().putLong(KEY_FGV, dnsFgv).apply();
        }
        // Reporting catches its own exceptions, so a reporting failure does not stop the save
        // below.
        reportGslbConfig(result);
        // 只有当 DNS 数据变化时，才清空连接池
        if (dnsChanged) {
            // Save and eviction happen only on a content change; dnsHash is set last so it
            // describes what the pool now holds.
            pool.saveDnsResult(result);
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::onQuery DNS data changed, evictAll connection pool");
            evictAllConnections();
            dnsHash = currentHash;
        } else {
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::onQuery DNS data not changed, skip evictAll");
        }
    }


    // 从 GSLB 结果中取第一个域名（按域名排序后取第一个有效 Key）
    private String getFirstDomain() {
        // Sorting a copy by key makes the choice stable: keys beta and alpha yield alpha. Any
        // exception, such as a null key rejected by TreeMap, is logged and gives null.
        try {
            LocalDomainResult localDomainResult = pool.getGslbResult();
            if (localDomainResult == null || localDomainResult.dnsInfoMap == null || localDomainResult.dnsInfoMap.isEmpty()) {
                return null;
            }
            java.util.TreeMap<String, LocalDomainInfo> sorted = new java.util.TreeMap<>(localDomainResult.dnsInfoMap);
            for (Map.Entry<String, LocalDomainInfo> entry : sorted.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                    return entry.getKey();
                }
            }
        } catch (Exception e) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::getFirstDomainFromGslbResult failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Null until init supplies a client.
     */
    public NetworkClient getConnectionPool() {
        return connectionPool;
    }


    @Override
    public void init(NetworkClient connectionPool) {
        // Until this runs, evictAllConnections has no client to clear and does nothing.
        this.connectionPool = connectionPool;
        FgvManager.getInstance().start();
    }

    @Override
    public Dns getResolver() {
        return this.dns;
    }

    @Override
    public String getHostname() {
        // Returns the stored version as decimal text, "0" when nothing has been stored.
        return "" + dnsFgv;
    }

    @Override
    public void setConfig(Response config) {
        FgvManager.getInstance().setConfig(config);
    }

    @Override
    public void refresh() {
        // A null handler means the trigger thread failed to start or destroy has run.
        if (destroyed || triggerHandler == null) return;
        long now = System.currentTimeMillis();
        long last = lastTriggerTime.get();
        // Example: with last = 0 the first call posts; a call 180000 ms after a trigger sees less
        // than 600000 and does nothing. The compareAndSet lets only one of several racing callers
        // claim the slot and post.
        if (now - last >= TRIGGER_INTERVAL_MS) {
            if (lastTriggerTime.compareAndSet(last, now)) {
                triggerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // now and last go with the task so it can persist the new time or roll
                        // back to last.
                        triggerDnsUpdate(now, last);
                    }
                });
            }
        }
    }

    private void triggerDnsUpdate(long now, long last) {
        try {
            if (destroyed) return;
            // The new time is written before the domain check, so a restart reads it even when
            // this run rolls the in-memory value back.
            if (prefs != null) {
                // 提交修改（异步写入）
                prefs.edit().putLong(KEY_LAST_DNS_TRIGGER_TIME, now).apply();
            }

            String currentFirstDomain = getFirstDomain();
            if (TextUtils.isEmpty(currentFirstDomain)) {
                Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::triggerDnsUpdate no domain found in GSLB result");
                // Restoring last lets the next refresh call post again at once instead of waiting
                // ten minutes.
                lastTriggerTime.set(last); // 无域名时不更新内部时间，允许后续重试
                return;
            }
            // lookup loads the pool for the current tag and, when this domain is not one of the
            // configured values, queues an update message to the pool.
            lookup(currentFirstDomain);
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::triggerDnsUpdate executed for: " + currentFirstDomain);
        } catch (Exception e) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::triggerDnsUpdate failed: " + e.getMessage());
            // 发生异常时，恢复上一次的时间，避免间隔被错误更新
            lastTriggerTime.set(last);
        }
    }

    /**
     * 上报 GSLB 配置的域名数据
     * 格式：{"domainX": "ipX", "domainY": "ipY", "domainZ": "ipZ"}
     *
     * @param result DNS 查询结果，可能为 null
     */
    private void reportGslbConfig(DomainResult result) {
        // Example: entries a with IPs [ip1, ip2] and b with no IPs produce {"a":"ip1"} and a count
        // of 1, with b skipped. A repeated domain keeps the IP of its last occurrence because put
        // replaces the earlier value.
        try {
            // 1. 安全检查：避免空指针异常
            if (result == null || result.getDnsInfoList() == null) {
                return;
            }
            // 2. 提取域名和 IP 地址
            JSONObject gslbDnsData = new JSONObject();
            int validDomainCount = 0;
            for (DomainInfo domainInfo : result.getDnsInfoList()) {
                if (domainInfo == null || domainInfo.getDomain() == null ||
                        TextUtils.isEmpty(domainInfo.getDomain())) {
                    continue;
                }
                // 收集第一个 IP 地址
                String firstIp = null;
                if (domainInfo.getIpList() != null && !domainInfo.getIpList().isEmpty()) {
                    DomainIpInfo domainIpInfo = domainInfo.getIpList().get(0);
                    if (domainIpInfo != null && domainIpInfo.getIp() != null &&
                            !TextUtils.isEmpty(domainIpInfo.getIp())) {
                        firstIp = domainIpInfo.getIp();
                    }
                }
                if (TextUtils.isEmpty(firstIp)) {
                    continue;
                }
                // 3. 构建 JSON 对象：域名 → IP
                gslbDnsData.put(domainInfo.getDomain(), firstIp);
                validDomainCount++;
            }
            // 4. 如果没有有效域名，不进行上报
            if (validDomainCount == 0) {
                Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::reportGslbConfig no domains found");
                return;
            }
            // 5. 上报数据
            String jsonData = gslbDnsData.toString();
            Map<String, String> params = new HashMap<>();
            params.put("name", "t170200");
            params.put("data", jsonData);
            // Sent with fixed event identifiers and the JSON as the data parameter; any exception
            // in building or sending is logged.
            StatReporter.report(
                    "100111",
                    "t170200",
                    false,
                    params
            );
        } catch (Exception e) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::reportGslbConfig failed: " + e.getMessage());
        }
    }

    /**
     * 计算 DNS 查询结果的哈希值
     *
     * <p><b>哈希算法</b>：
     * <ul>
     *   <li>以 17 为种子、31 为乘数组合状态码和域名列表的哈希</li>
     *   <li>按域名排序后遍历，每个域名只取第一个 IP</li>
     *   <li>每个对象基于 域名、IP、端口</li>
     * </ul>
     *
     * @param result DNS 查询结果
     * @return 哈希值
     */
    private int computeResultHash(DomainResult result) {
        // Example: code 0 and an empty list give (17*31 + 0)*31 + 0 = 16337. Arithmetic wraps on
        // int overflow, which does not matter for the equality check in onResult.
        if (result == null) return 0;
        int hash = 17;
        hash = hash * 31 + result.getCode();
        hash = hash * 31 + hashDomainInfos(result.getDnsInfoList());
        return hash;
    }

    /**
     * 计算缓存结果的哈希值
     *
     * <p><b>哈希算法</b>：
     * <ul>
     *   <li>与 computeResultHash 一致，状态码按成功（0）计算</li>
     *   <li>按域名排序后遍历，每个域名只取第一个 IP</li>
     *   <li>每个对象基于 域名、IP、端口</li>
     * </ul>
     *
     * @param cacheResult 缓存的结果
     * @return 哈希值
     */
    private int computeCacheHash(LocalDomainResult cacheResult) {
        // 17 * 31 equals the first step of computeResultHash with code 0, so a cached copy and a
        // fresh successful result match as long as the cached entries carry the same domain, first
        // IP and port.
        int hash = 17 * 31; // SUCCESS code 0
        hash = hash * 31 + hashDomainInfoMap(cacheResult != null ? cacheResult.dnsInfoMap : null);
        return hash;
    }

    /**
     * 计算 DomainInfo 列表的哈希值
     *
     * <p><b>哈希算法说明</b>：
     * <ul>
     *   <li>使用 31 作为乘数</li>
     *   <li>按域名排序后依次组合</li>
     * </ul>
     *
     * @param domainInfos DomainInfo 列表
     * @return 哈希值（同数据返回同哈希）
     */
    private int hashDomainInfos(List<DomainInfo> domainInfos) {
        int hash = 0;
        if (domainInfos == null || domainInfos.isEmpty()) return hash;
        // Keyed by domain, so input order does not affect the hash and a later duplicate domain
        // replaces an earlier one; entries with a null domain are left out.
        java.util.TreeMap<String, DomainInfo> sorted = new java.util.TreeMap<>();
        for (DomainInfo d : domainInfos) {
            if (d != null && d.getDomain() != null) {
                sorted.put(d.getDomain(), d);
            }
        }
        for (java.util.Map.Entry<String, DomainInfo> entry : sorted.entrySet()) {
            DomainInfo d = entry.getValue();
            hash = hash * 31 + d.getDomain().hashCode();
            // Only the first IP and port feed in, so a change further down a domain's IP list
            // leaves the hash, and with it the saved cache and the connections, as they were.
            hash = hash * 31 + hashIpInfos(d.getIpList());
        }
        return hash;
    }

    /**
     * 计算 DomainIpInfo 列表的哈希值
     *
     * <p><b>哈希计算逻辑</b>：
     * <ul>
     *   <li>只取列表中的第一个 IP</li>
     *   <li>分别计算 IP 和端口的哈希值</li>
     *   <li>使用乘法广泛分散哈希值，减少冲突</li>
     * </ul>
     *
     * @param ipInfos DomainIpInfo 列表
     * @return 哈希值（同顺序同数据返回同哈希）
     */
    private int hashIpInfos(List<DomainIpInfo> ipInfos) {
        int hash = 0;
        if (ipInfos == null || ipInfos.isEmpty()) return hash;
        // A null first entry contributes 0, the same as an empty list.
        DomainIpInfo ipInfo = ipInfos.get(0);
        if (ipInfo == null) return hash;
        hash = hash * 31 + (ipInfo.getIp() != null ? ipInfo.getIp().hashCode() : 0);
        // Example: IP hash h and port p give (0*31 + h)*31 + p = 31h + p.
        hash = hash * 31 + ipInfo.getPort();
        return hash;
    }

    /**
     * 计算 LocalDomainInfo 列表的哈希值
     *
     * <p><b>哈希计算逻辑</b>：
     * <ul>
     *   <li>使用 TreeMap 保证 key 有序，确保同数据返回同哈希</li>
     *   <li>每个 LocalDomainInfo 按 域名→IP 列表 顺序组合</li>
     *   <li>使用乘法 31（非加法）广泛分散哈希值，减少冲突</li>
     * </ul>
     *
     * @param dnsInfoMap 域名 IP 本地信息映射
     * @return 哈希值（同数据返回同哈希）
     */
    private int hashDomainInfoMap(Map<String, LocalDomainInfo> dnsInfoMap) {
        int hash = 0;
        if (dnsInfoMap == null || dnsInfoMap.isEmpty()) return hash;
        // Iterates in key order but hashes each value's own domain field; entries with a null
        // value or null domain are skipped.
        java.util.TreeMap<String, LocalDomainInfo> sorted = new java.util.TreeMap<>(dnsInfoMap);
        for (java.util.Map.Entry<String, LocalDomainInfo> entry : sorted.entrySet()) {
            LocalDomainInfo info = entry.getValue();
            if (info == null || info.domain == null) continue;
            hash = hash * 31 + info.domain.hashCode();
            hash = hash * 31 + hashLocalIpInfos(info.ipList);
        }
        return hash;
    }

    /**
     * 计算 LocalDomainIpInfo 列表的哈希值
     *
     * <p><b>哈希计算逻辑</b>：
     * <ul>
     *   <li>只取列表中的第一个 IP</li>
     *   <li>分别计算 IP 和端口的哈希值</li>
     *   <li>使用乘法广泛分散哈希值，减少冲突</li>
     * </ul>
     *
     * @param ipInfos LocalDomainIpInfo 列表
     * @return 哈希值（同顺序同数据返回同哈希）
     */
    private int hashLocalIpInfos(List<com.pririvan.domain.model.LocalDomainIpInfo> ipInfos) {
        int hash = 0;
        if (ipInfos == null || ipInfos.isEmpty()) return hash;
        com.pririvan.domain.model.LocalDomainIpInfo ipInfo = ipInfos.get(0);
        if (ipInfo == null) return hash;
        // Mirrors hashIpInfos field for field so cached and fresh data hash alike.
        hash = hash * 31 + (ipInfo.ip != null ? ipInfo.ip.hashCode() : 0);
        hash = hash * 31 + ipInfo.port;
        return hash;
    }


    /**
     * 清空各 SSID 的更新时间记录
     */
    public synchronized void clearUpdateTimes() {
        // Called by the pool on each network change so the next TYPE_NORMAL update for any tag is
        // not held back by the interval.
        ssidUpdateTimes.clear();
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Set first so refresh, and a trigger task already running, stop at their checks; tasks
        // still queued are removed below.
        destroyed = true;
        // Nulling the handler makes refresh return at its null check from now on.
        if (triggerHandler != null) {
            triggerHandler.removeCallbacksAndMessages(null);
            triggerHandler = null;
        }
        // 注意：不清 prefs/dnsHash/dnsFgv
        if (triggerThread != null) {
            triggerThread.quitSafely();
            triggerThread = null;
        }
        Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::destroy completed");
    }

    /**
     * 清空连接池中的所有连接
     * 避免复用旧 DNS 解析的连接
     */
    public void evictAllConnections() {
        // Does nothing until init supplies the client.
        if (connectionPool != null) {
            connectionPool.getHttpEngine().clearAllConnections();
        }
    }

    private void initTriggerThread() {
        try {
            // Guards against creating a second thread if this is called again.
            if (triggerThread != null) {
                Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::initDnsTriggerTask already initialized");
                return;
            }
            // 创建后台 HandlerThread（避免阻塞主线程）
            triggerThread = new HandlerThread("HttpDnsTriggerThread");
            triggerThread.start();
            // The handler binds to this thread's looper, so posted trigger tasks run one at a time
            // off the caller's thread.
            triggerHandler = new Handler(triggerThread.getLooper());
        } catch (Exception e) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::initDnsTriggerTask failed: " + e.getMessage());
        }
    }

    /**
     * 加载并初始化 DNS 结果缓存哈希
     * <p>
     * 从本地缓存读取 GSLB 结果并计算哈希值
     */
    private void loadLocalCache() {
        // Leaves dnsHash null when there is no cache for the current tag or reading fails, so
        // tryNormalUpdate and lookup try again on their next call.
        try {
            // 从 pool 获取本地缓存的 GSLB 结果
            LocalDomainResult cacheResult = pool.getGslbResult();
            if (cacheResult == null) {
                Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::loadAndInitDnsResultCache no local cache found");
                return;
            }
            dnsHash = computeCacheHash(cacheResult);
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::loadAndInitDnsResultCache loaded from local cache, hash: " + dnsHash);
        } catch (Exception e) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::loadAndInitDnsResultCache failed: " + e.getMessage());
        }
    }

    /**
     * 域名查找
     *
     * @param domain 域名
     * @return IP 地址列表
     */
    public List<LocalDomainIpInfo> lookup(String domain) throws UnknownHostException {
        if (dnsHash == null) {
            // 哈希缓存未初始化时从本地缓存加载
            loadLocalCache();
        }
        // 1. 参数校验
        if (TextUtils.isEmpty(domain)) {
            // null means the lookup was refused (empty domain, no net tag, or forbidden); an empty
            // list means it ran but nothing valid is cached.
            return null;
        }
        // 2. 获取当前网络标记（SSID）
        String ssid = NetStateManager.getInstance().getNetTag();
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        // 因为一些特殊情况，可能禁止域名解析
        if (queryForbidden) {
            Logger.info(
                    HttpDnsConfig.MODULE_NAME, "HttpDns::lookup fail#forbide"
            );
            return null;
        }

        LocalDomainInfo obj = pool.getDomainInfo(domain);
        List<LocalDomainIpInfo> ret = new ArrayList<>();
        if (obj != null) {
            // The IPs are added to a new list, so callers do not receive the pool's own list
            // object.
            ret.addAll(obj.ipList);
            Logger.info(
                    HttpDnsConfig.MODULE_NAME, "HttpDns::lookup succ#" + obj
            );
        }

        // 域名不在配置表中时，触发一次更新
        if (HttpDnsConfig.CONFIG_MAP.indexOfValue(domain) < 0) {
            pool.sendUpdateMessage(TYPE_NORMAL);
        }
        return ret;
    }

    /**
     * 检查是否需要执行每日更新
     * <p>
     * 当日期发生变化时返回 true，表示需要强制更新
     */
    private boolean shouldPerformDailyUpdate() {
        // 仅在主进程中允许执行每日更新
        if (!AppUtils.isMainProcess(context)) {
            return false;
        }
        // Formatted in the default time zone, so the day changes at local midnight.
        String currentDate = dateFormat.format(System.currentTimeMillis());
        if (lastUpdateDate != null) {
            return !currentDate.equals(lastUpdateDate);
        }
        try {
            // An absent key reads as the empty default, which no formatted day matches, so the
            // first check on a fresh install returns true.
            lastUpdateDate = prefs.getString(KEY_LAST_DAILY_UPDATE_DATE, "");
            return !currentDate.equals(lastUpdateDate);
        } catch (Exception e) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::shouldPerformDailyUpdate read SP failed: " + e.getMessage());
            // 读取失败时，默认触发一次更新
            lastUpdateDate = "";
            return !currentDate.equals(lastUpdateDate);
        }
    }


    /**
     * 执行每日更新（强制更新当前 SSID 的缓存）
     */
    private void performDailyUpdate(String diffSsid) {
        String currentDate = dateFormat.format(System.currentTimeMillis());
        // Set before the query so later calls on the same day return false even if the write or
        // the query fails.
        lastUpdateDate = currentDate;
        // 保存到SharedPreferences
        try {
            prefs.edit().putString(KEY_LAST_DAILY_UPDATE_DATE, lastUpdateDate).apply();
        } catch (Exception e) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::performDailyUpdate write SP failed: " + e.getMessage());
        }
        // 记录当前 SSID 的更新时间
        ssidUpdateTimes.put(diffSsid, System.currentTimeMillis());
        // 触发强制更新当前 SSID 的缓存
        Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDns::performDailyUpdate force update for date: " + currentDate + " ssid: " + diffSsid);
        // Runs while the monitor taken by tryNormalUpdate is still held.
        query(HttpDnsQuerier.STRATEGY_FORCE, null);
    }


    /**
     * @param cmdMask    命令值
     *                   0x00: 允许查询
     *                   0x01: 清空缓存并强制更新
     *                   0x02: 禁止查询并清空缓存
     *                   0x03: 清空缓存
     *                   0x04: 强制更新
     * @param wifiOrData wifi环境下还是移动网络下
     * @param isAccess   为 true 时不触发强制更新
     */
    public void performGslbCmd(int cmdMask, boolean wifiOrData, boolean isAccess) {
        Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::performGslbCmd(" + cmdMask + "," + wifiOrData + "," + isAccess + ")");
        // Each handled command except 0x02 clears queryForbidden, so 0x02 stays in effect until
        // 0x00, 0x01, 0x03 or 0x04 arrives. Cache clears and forced queries happen only when
        // wifiOrData is false, and forced queries also need isAccess false; values outside 0 to 4
        // only log.
        switch (cmdMask) {
            case 0x04: // 强制更新
                queryForbidden = false;
                if (!wifiOrData && !isAccess) {
                    Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::forceUpdate");
                    query(HttpDnsQuerier.STRATEGY_FORCE, null);
                }
                break;
            case 0x03:
                queryForbidden = false;
                if (!wifiOrData) {
                    pool.clearAllCache();
                    Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::clearCache");
                }
                break;
            case 0x02:
                // From here on query and lookup return early until another handled command clears
                // the flag.
                queryForbidden = true;
                if (!wifiOrData) {
                    pool.clearAllCache();
                    Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::forbideQuery&clearCache");
                }
                break;
            case 0x01:
                queryForbidden = false;
                if (!wifiOrData) {
                    pool.clearAllCache();
                    if (!isAccess) {
                        Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDns::forceUpdate&clearCache");
                        // Clearing before forcing means the next result is saved into an empty
                        // pool.
                        query(HttpDnsQuerier.STRATEGY_FORCE, null);
                    }
                }
                break;
            case 0x00:
                queryForbidden = false;
                break;
        }
    }

}
