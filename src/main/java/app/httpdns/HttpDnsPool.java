/*
 * Caches HTTP DNS results per network tag, both in a disk cache named cache_gslb keyed by the tag
 * and in an in-memory map for the current tag. The manager writes through saveDnsResult and reads
 * through getDomainInfo, getGslbResult and isCacheFresh. Network changes arrive through the
 * NetStateListener callback, which clears the manager's per-tag update times and posts an update
 * message. A single HandlerThread turns each message into a tryNormalUpdate call, so updates run
 * one at a time. The memory map follows the tag in cachedSsid and is reloaded from disk when the
 * tag changes or the map is empty.
 */
package app.httpdns;

import net.syrovel.NetStateManager;

import app.cache3.Cache;
import app.cache3.CacheManagerInner;
import app.cache3.DiskCache;

import app.network5.ClientConfig;

import app.util6.Logger;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.pririvan.bean.DomainInfo;
import com.pririvan.bean.DomainResult;
import com.pririvan.domain.model.LocalDomainInfo;
import com.pririvan.domain.model.LocalDomainResult;

import java.util.HashMap;
import java.util.Map;

/**
 * DNS 缓存管理池，负责管理和存储 HttpDns 查询结果
 * 
 * <p><b>核心功能：</b>
 * <ul>
 *   <li>管理域名 IP 映射缓存（内存 + 磁盘持久化）</li>
 *   <li>处理网络变化事件，触发 DNS 更新</li>
 *   <li>支持异步更新（通过 HandlerThread）</li>
 * </ul>
 * 
 * <p><b>缓存机制：</b>
 * <ul>
 *   <li>内存缓存：Map<domain, LocalDomainInfo></li>
 *   <li>磁盘缓存：使用 Cache 进行持久化</li>
 *   <li>SSID 隔离：不同网络标记使用独立缓存</li>
 * </ul>
 * 
 * <p><b>并发控制：</b>
 * <ul>
 *   <li>使用独立后台线程处理异步操作</li>
 *   <li>使用 synchronized 保证缓存写入的原子性</li>
 * </ul>
 * 
 * <p><b>网络监听：</b>
 * <ul>
 *   <li>实现 NetStateManager.NetStateListener 监听网络变化</li>
 *   <li>网络切换时清空更新时间记录</li>
 *   <li>触发 DNS 查询更新缓存</li>
 * </ul>
 */
public class HttpDnsPool implements NetStateManager.NetStateListener {
    /* ========= 常量 ========= */

    private static final String CACHE_NAME = "cache_gslb";

    /**
     * The only message type the handler acts on; sendUpdateMessage looks for it to drop duplicate
     * requests.
     */
    private static final int MSG_UPDATE = 10000;

    /* ========= 内存缓存 ========= */

    private Map<String, LocalDomainInfo> dnsInfoCache = new HashMap<>();

    /**
     * Net tag the in-memory map was loaded or saved for; null when the map is tied to no tag,
     * which turns off the tag-change check in getDomainInfo.
     */
    private String cachedSsid = null;

    /* ========= Cache ========= */

    private Cache diskCache = null;

    /**
     * Held by clearAllCache, clearMemoryCache, saveDnsResult and getDomainInfo. getGslbResult and
     * isCacheFresh read without it.
     */
    private final Object lock = new Object();

    /**
     * 处理网络变化事件：清空各 SSID 的更新时间记录，并触发 DNS 更新
     */
    @Override
    public void onNetStateChanged() {
        // Clearing first removes the ten-minute hold, so the posted update is stopped only by the
        // version and freshness check. If a message is already pending, this TYPE_FORCE request is
        // dropped and the pending type runs instead.
        HttpDnsManager.getInstance().clearUpdateTimes();
        sendUpdateMessage(HttpDnsManager.TYPE_FORCE);
    }

    /**
     * 发送 DNS 更新消息，通知后台线程处理 DNS 查询
     * 
     * <p>
     * 已有待处理的更新消息时不再重复发送。
     * </p>
     * 
     * @param strategy DNS 更新类型（TYPE_NORMAL 或 TYPE_FORCE）
     */
    protected void sendUpdateMessage(int strategy) {
        // At most one update waits in the queue; arg1 carries the type that tryNormalUpdate
        // receives as cmdMask.
        if (!handler.hasMessages(MSG_UPDATE)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_UPDATE;
            msg.arg1 = strategy;
            handler.sendMessage(msg);
        }
    }

    /**
     * Source of disk caches; openDiskCache asks it for cache_gslb and clearAllCache removes that
     * cache from it.
     */
    private CacheManagerInner cacheManager =  null;

    /**
     * 构造函数，初始化缓存池
     * 
     * <p>初始化流程：</p>
     * <ol>
     *   <li>获取缓存管理器</li>
     *   <li>初始化后台线程</li>
     *   <li>注册为网络状态监听器，接收网络变化通知</li>
     * </ol>
     * 
     * @param context Android 上下文
     */
    public HttpDnsPool(Context context) {
        cacheManager = ClientConfig.getCacheFactory();
        // The handler is created before the listener is registered, because a network callback
        // goes straight to sendUpdateMessage, which uses the handler.
        initHandlerThread();
        NetStateManager.getInstance().addListener(this);

    }

    /**
     * 清空所有缓存，包括内存缓存和磁盘缓存
     * 
     * <p>执行流程：</p>
     * <ol>
     *   <li>清空磁盘缓存内容</li>
     *   <li>清空内存缓存（dnsInfoCache）</li>
     *   <li>重置当前 SSID 记录</li>
     *   <li>移除磁盘缓存实例</li>
     * </ol>
     */
    public synchronized void clearAllCache() {
        // Both the method monitor and lock are held; lock is what keeps this clear from
        // interleaving with getDomainInfo and saveDnsResult.
        synchronized (lock) {
            long startTime = System.currentTimeMillis();

            Cache cache = openDiskCache(CACHE_NAME);
            if (cache != null) {
                // A failure while clearing disk contents is printed and ignored; memory is still
                // cleared and the cache instance removed.
                try {
                    // 直接使用封装的 clear 方法
                    ((DiskCache) cache).getDelegate().clear();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            dnsInfoCache.clear();
            cachedSsid = null;

            // diskCache is nulled with the removal so the next openDiskCache asks the manager for
            // a new instance.
            this.cacheManager.removeCache(CACHE_NAME);
            diskCache = null;

            // Elapsed ms for the clear, written to the log.
            long clearTime = System.currentTimeMillis() - startTime;

            StringBuilder sb = new StringBuilder();
            sb.append("HttpDnsPool::clearAllCache");
            sb.append("@");
            sb.append(clearTime);

            Logger.info(HttpDnsConfig.MODULE_NAME, sb.toString());
        }
    }

    /**
     * 仅清空内存缓存，不清空磁盘缓存
     * 
     * @see #clearAllCache() 完整清空（包括磁盘）
     */
    public void clearMemoryCache() {
        // Disk data stays, so the next getDomainInfo reloads the current tag from disk.
        synchronized (lock) {
            dnsInfoCache.clear();
            cachedSsid = null;
        }
    }

    /**
     * 根据域名获取 DNS 信息（内部使用）
     * 
     * <p>查询流程：</p>
     * <ol>
     *   <li>检查 SSID 是否变化，若变化则清空内存缓存</li>
     *   <li>若内存缓存为空，从磁盘加载当前 SSID 的缓存</li>
     *   <li>从内存缓存中查询域名</li>
     * </ol>
     *
     * @param domain 域名
     * @return LocalDomainInfo 域名 IP 信息，查询失败返回 null
     */
    protected LocalDomainInfo getDomainInfo(String domain) {
        // 1. 获取网络标记（SSID）
        String ssid = NetStateManager.getInstance().getNetTag();
        // Without a tag there is no disk key, so nothing is loaded or returned.
        if (TextUtils.isEmpty(ssid)) {
            Logger.error(HttpDnsConfig.MODULE_NAME, "HttpDnsPool::get fail#ERROR:UNKNOWN NET SSID!!!");
            return null;
        }

        long startTime = System.currentTimeMillis();
        LocalDomainInfo localDomainInfo = null;
        // Opened outside lock; openDiskCache may create the instance on first use.
        Cache cache = openDiskCache(CACHE_NAME);

        synchronized (lock) {
        // 2. 检查 SSID 是否变化，变化则清空内存
        if (!TextUtils.isEmpty(cachedSsid) && !cachedSsid.equals(ssid)) {
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDnsPool::get ssid changed, clear memory cache. old:" + cachedSsid + " new:" + ssid);
            dnsInfoCache.clear();
            cachedSsid = null;
        }

        // 3. 内存缓存为空则从磁盘加载
        if (dnsInfoCache.isEmpty()) {
            Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDnsPool::load file cache for ssid#" + ssid);
            if (cache != null) {
                LocalDomainResult cacheResult = (LocalDomainResult) cache.get(ssid);
                if (cacheResult != null && cacheResult.dnsInfoMap != null && cacheResult.dnsInfoMap.size() > 0) {
                    for (Map.Entry<String, LocalDomainInfo> entry : cacheResult.dnsInfoMap.entrySet()) {
                        if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                            continue;
                        } else {
                            String key = entry.getKey();
                            LocalDomainInfo info = entry.getValue();
                            // Only entries passing isValid are kept; entries with an empty key or
                            // null value are skipped.
                            if (info != null && info.isValid()) {
                                dnsInfoCache.put(key, info);
                            }
                        }
                    }
                    cachedSsid = ssid;
                }
            }
        }

        // 4. 从内存缓存中获取
        if (!dnsInfoCache.isEmpty() && dnsInfoCache.containsKey(domain)) {
            localDomainInfo = dnsInfoCache.get(domain);
            if (localDomainInfo != null && localDomainInfo.isValid()) {
                // use
            } else {
                localDomainInfo = null;
            }
        }
        }

        // 5. 日志记录
        if (localDomainInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("HttpDnsPool::get");
            sb.append(" dnsCache");
            sb.append(" ssid:").append(ssid);
            sb.append("#").append(domain);
            sb.append("#").append(localDomainInfo);
            sb.append("#").append(System.currentTimeMillis() - startTime);

            Logger.info(HttpDnsConfig.MODULE_NAME, sb.toString());
        }

        return localDomainInfo;
    }

    /**
     * 获取本地缓存的GSLB结果对象（内部使用）
     * 
     * @return LocalDomainResult 缓存的GSLB结果对象
     */
    protected LocalDomainResult getGslbResult() {
        // Reads the disk copy for the current tag without lock and without the isValid filter used
        // by getDomainInfo; the manager hashes it and picks its first domain.
        String ssid = NetStateManager.getInstance().getNetTag();
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        
        Cache cache = openDiskCache(CACHE_NAME);
        LocalDomainResult cacheResult = null;
        if (cache != null) {
            cacheResult = (LocalDomainResult) cache.get(ssid);
        }
        return cacheResult;
    }

    /**
     * 打开指定名称的磁盘缓存（Cache）
     * 
     * <p>配置：</p>
     * <ul>
     *   <li>最大容量：200MB</li>
     * </ul>
     *
     * @param cacheName 缓存名称
     * @return Cache 缓存实例，失败返回 null
     */
    private Cache openDiskCache(String cacheName) {
        Cache cache = null;
        if (!TextUtils.isEmpty(cacheName)) {
            try {
                // Example: 200 * 1024 * 1024 = 209715200 bytes. The instance is created once and
                // reused until clearAllCache nulls it; any exception gives null, and callers treat
                // null as no cache.
                if(diskCache == null){
                    diskCache = this.cacheManager.getCacheWithOptions(cacheName, 200 * 1024 * 1024, false);
                }
                return this.diskCache;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return cache;
    }

    /**
     * 后台工作线程，处理异步 DNS 更新任务
     * 
     * <p>用于在后台线程执行 DNS 更新操作，避免阻塞主线程。</p>
     */
    private HandlerThread thread;

    /**
     * 与 HandlerThread 关联的消息处理器
     * 
     * <p>处理 MSG_UPDATE 消息，调用 HttpDnsManager.tryNormalUpdate 执行更新。</p>
     */
    private Handler handler;

    /**
     * 初始化后台线程和消息处理器，用于异步 DNS 更新
     * 
     * <p>
     * 创建 HandlerThread（名为 "HttpDnsThread"），消息处理器接收更新请求并调用
     * HttpDnsManager.tryNormalUpdate。HandlerThread 是单线程模型，所有更新请求串行执行。
     * </p>
     * 
     * @see #sendUpdateMessage(int) 发送更新消息到这个线程
     */
    private void initHandlerThread() {
        // 创建后台工作线程
        thread = new HandlerThread("HttpDnsThread");
        // The thread must be started before its looper can back the handler.
        thread.start();

        // 创建消息处理器
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE: {
                        // Runs on this thread; arg1 is the type set by sendUpdateMessage.
                        HttpDnsManager.getInstance().tryNormalUpdate(msg.arg1);
                        break;
                    }
                }
            }
        };
    }

    /**
     * 检查指定 SSID 的缓存是否仍然有效（未过期）
     * 
     * <p>判断逻辑：</p>
     * <ol>
     *   <li>读取缓存中的接收时间（recvTime）</li>
     *   <li>检查缓存时间是否在有效范围内（< 更新间隔 - 1 小时）</li>
     * </ol>
     *
     * @param ssid 网络标记
     * @return boolean true=缓存有效（无需更新），false=缓存过期（需要更新）
     */
    public boolean isCacheFresh(String ssid) {
        long cur = System.currentTimeMillis();
        Cache cache = openDiskCache(CACHE_NAME);
        if (cache != null) {
            LocalDomainResult cacheResult = (LocalDomainResult) cache.get(ssid);
            if (cacheResult != null) {
                // Example: an updateInterval of 21600000 ms keeps the cache fresh while its age
                // stays below 18000000 ms. An updateInterval of an hour or less makes the bound
                // zero or negative, so the cache never counts as fresh; a recvTime in the future
                // also counts as stale.
                if (cacheResult.recvTime > 0 && cacheResult.recvTime < cur && cur - cacheResult.recvTime < cacheResult.updateInterval - 3600 * 1000) {
                    // 距接收时间未超过（更新间隔 - 1 小时），缓存仍有效
                    return true;
                }
            }
        }
        // No cache instance or no entry for the tag also counts as stale, which lets
        // tryNormalUpdate query.
        return false;
    }

    /**
     * 保存 DNS 查询结果到磁盘缓存和内存缓存
     * 
     * <p>保存流程：</p>
     * <ol>
     *   <li>检查查询结果状态码是否为成功（SUCCESS = 0）</li>
     *   <li>清空当前 SSID 的旧缓存</li>
     *   <li>为当前 SSID 创建 LocalDomainResult 对象</li>
     *   <li>遍历所有域名 IP 信息，转换为 LocalDomainInfo 并存入内存</li>
     *   <li>将 LocalDomainResult 写入磁盘缓存</li>
     *   <li>更新 cachedSsid 记录</li>
     * </ol>
     * 
     * @param result DNS 查询结果对象
     */
    public void saveDnsResult(DomainResult result) {
        synchronized (lock) {
            String ssid = NetStateManager.getInstance().getNetTag();
            // A null result or a nonzero code leaves disk and memory as they were.
            if (!(result != null && result.getCode() == 0)) {
                Logger.info(HttpDnsConfig.MODULE_NAME, "HttpDnsPool::saveDnsResult error@" + (result == null ? "result null" : result.getCode()) +
                        " ssid:" + ssid);
                return;
            }

            Cache cache = openDiskCache(CACHE_NAME);
            if (cache != null) {
                // The tag's old entry is overwritten with null before the new one is built, so an
                // empty domain list leaves this tag with no cached data.
                cache.put(ssid, null);
            }
            dnsInfoCache.clear();
            cachedSsid = null;
            long recvTime = System.currentTimeMillis();

            if (result.getDnsInfoList() != null && result.getDnsInfoList().size() > 0) {
                LocalDomainResult cacheResult = new LocalDomainResult();
                for (DomainInfo info : result.getDnsInfoList()) {
                    LocalDomainInfo localInfo = LocalDomainInfo.fromDnsInfo(info, recvTime);
                    // Memory and disk entries share the same LocalDomainInfo object for each
                    // domain.
                    dnsInfoCache.put(info.getDomain(), localInfo);
                    cacheResult.dnsInfoMap.put(info.getDomain(), localInfo);
                    // These result-wide fields are overwritten on each pass, so they end up
                    // holding the values of the last domain in the list.
                    cacheResult.lastIpInterval = localInfo.lastIpInterval;
                    cacheResult.updateInterval = localInfo.updateInterval;
                    cacheResult.keepTime = localInfo.keepTime;
                    cacheResult.recvTime = recvTime;
                }
                if (cache != null) {
                    cache.put(ssid, cacheResult);
                }
                // The map is now tied to this tag, so getDomainInfo does not reload it from disk.
                cachedSsid = ssid;

                StringBuilder sb = new StringBuilder();
                sb.append("HttpDnsPool::saveDnsResult");
                sb.append(" ssid:").append(ssid);
                sb.append(" result: ").append(cacheResult.toString());

                Logger.info(HttpDnsConfig.MODULE_NAME, sb.toString());
            }
        }
    }
}
