/*
 * A process-wide registry that builds, initialises and caches named components on first request.
 * It also fills every ClientConfig role for the network client by delegating to those components
 * or to shared holders. A lookup goes through getComponent: a map hit returns at once, and a miss
 * takes the instance lock so that createComponent builds one of a fixed set of names and
 * registerComponent initialises, announces and stores it. Stat and log components are not built
 * here but requested from the application context when that context is a ComponentHost. Bits in
 * cacheFlags and serviceFlags mark lookups in progress, so re-entry for the same name is logged.
 */
package app.component2;

import android.content.Context;
import android.util.Log;

import app.cache3.CacheManager;
import app.jobs.KeepMarker;
import app.network2.NetEngine;
import app.network5.ClientConfig;
import app.network5.NetworkClient;
import app.stat.StatService;
import app.log.LogSink;
import app.scheduler.SchedulerComponent;
import app.scheduler.TransactionComponent;
import app.sharepref.SharePrefComponent;
import app.util2.AppUtils;
import com.nearme.network.exception.AesCipherException;
import core.instance.ServiceHolder;
import core.instance.SerializerHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance plays every ClientConfig role that createNetEngine hands to the builder.
 */
public class ComponentManager implements ComponentProvider, ComponentHost, NetworkClient.CacheProvider, ClientConfig.Serializer, ClientConfig.Logger, ClientConfig.SwitchChecker, ClientConfig.Encryptor {
    /**
     * Volatile so the double-checked getInstance publishes a fully built manager to other threads.
     */
    public static volatile ComponentManager instance;
    /**
     * Keyed by each component's getName(); the concurrent map lets getComponent read without the
     * lock, while writes happen under the instance lock in registerComponent.
     */
    public final Map<String, Component> components = new ConcurrentHashMap<>();
    public Context context;
    /**
     * One guard bit per buildable name, set while createComponent builds it; because
     * createComponent holds the monitor, a bit already set on entry means the same thread is
     * building that name again.
     */
    public int cacheFlags = 0;
    /**
     * Bit 1 marks a delegated stat or log lookup in progress.
     */
    public int serviceFlags = 0;
    /**
     * Memo fields filled by the lazy getters below; a null lookup is not remembered, so it is
     * retried on the next call.
     */
    public Component cacheComponent = null;
    public StatService statComponentRef;
    public Component logComponent = null;

    public ComponentManager(Context context) {
        this.context = context;
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing manager whatever context they pass.
     */
    public static ComponentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public Component getComponent(String name) {
        // Lock-free fast path: a hit returns without synchronisation.
        Component component = this.components.get(name);
        if (component == null) {
            // Every other name goes to createComponent, which returns null for names it does not
            // know.
            if (!ComponentNames.CDOSTAT_COMPONENT.equals(name) && !ComponentNames.LOG_COMPONENT.equals(name)) {
                synchronized (this) {
                    if (component == null) {
                        // Re-read under the lock because another thread may have registered the
                        // component between the unlocked read and acquiring the monitor; returning
                        // it avoids building a second instance.
                        component = this.components.get(name);
                    }
                    if (component != null) {
                        return component;
                    }
                    return createComponent(name);
                }
            }
            // Stat and log components are supplied by the application context
            Context appContext = AppUtils.getAppContext();
            // Without a ComponentHost application context, stat and log lookups return null, and
            // nothing from this branch is ever stored in the map.
            if (appContext instanceof ComponentHost) {
                synchronized (this) {
                    // Re-entry is only logged; the lookup still proceeds.
                    if ((this.serviceFlags & 1) != 0) {
                        logRecursion(name);
                    }
                    this.serviceFlags |= 1;
                    try {
                        return ((ComponentHost) appContext).getComponent(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Clears bit 1 and keeps the other bits, whether the host returned or
                        // threw; a thrown exception is printed and the method falls through to
                        // return null.
                        this.serviceFlags = 286331152 & this.serviceFlags;
                    }
                }
            }
            return null;
        }
        return component;
    }

    public final void logRecursion(String name) {
        Log.e("ComponentInit", "getServiceComponent deepLoop:" + name);
    }

    @Override
    public KeepMarker getScheduler() {
        // Null when the scheduler cannot be built; a registered component that is not a KeepMarker
        // throws ClassCastException here.
        return (KeepMarker) getComponent(ComponentNames.SCHEDULER_COMPONENT);
    }

    /**
     * Shares the monitor with getComponent's slow path, so only one thread builds at a time; the
     * monitor is reentrant, so a lookup made during a build on the same thread does not deadlock.
     */
    public final synchronized Component createComponent(String name) {
        Component component;
        if (ComponentNames.CACHE_COMPONENT.equals(name)) {
            // Each branch follows one pattern: log if the name's bit is already set, set it, build
            // and register, then clear it in finally so an exception cannot leave the bit set.
            if ((this.cacheFlags & 16) != 0) {
                logRecursion(name);
            }
            this.cacheFlags |= 16;
            try {
                component = registerComponent(new CacheManager());
            } finally {
                // The mask keeps every guard bit except 16; for example, with 16 and 256 set
                // (272), the result is 256, so a netengine build that encloses this one keeps its
                // mark.
                this.cacheFlags = 0x11111101 & this.cacheFlags;
            }
        } else if (ComponentNames.NETENGINE_COMPONENT.equals(name)) {
            if ((this.cacheFlags & 256) != 0) {
                logRecursion(name);
            }
            this.cacheFlags |= 256;
            try {
                // Builds the client configuration first and hands its cache to the engine; the
                // configuration's callbacks all point back at this manager.
                ClientConfig config = createNetEngine(this.context);
                component = registerComponent(new NetEngine(config.getCache()));
            } finally {
                this.cacheFlags = 0x11111011 & this.cacheFlags;
            }
        } else if (ComponentNames.SCHEDULER_COMPONENT.equals(name)) {
            if ((this.cacheFlags & 1048576) != 0) {
                logRecursion(name);
            }
            this.cacheFlags |= 1048576;
            try {
                component = registerComponent(new SchedulerComponent());
            } finally {
                this.cacheFlags = 0x11011111 & this.cacheFlags;
            }
        } else if (ComponentNames.TRANSACTION_COMPONENT.equals(name)) {
            if ((this.cacheFlags & 16777216) != 0) {
                logRecursion(name);
            }
            this.cacheFlags |= 16777216;
            try {
                component = registerComponent(new TransactionComponent());
            } finally {
                this.cacheFlags = 0x10111111 & this.cacheFlags;
            }
        } else if (ComponentNames.SHAREPREF_COMPONENT.equals(name)) {
            if ((this.cacheFlags & 268435456) != 0) {
                logRecursion(name);
            }
            this.cacheFlags |= 268435456;
            try {
                component = registerComponent(new SharePrefComponent());
            } finally {
                // This seven-digit mask clears only 268435456 (0x10000000), the highest guard bit.
                this.cacheFlags = 0x1111111 & this.cacheFlags;
            }
        } else {
            // Unknown names build nothing and are not recorded, so each later lookup of them tries
            // again.
            component = null;
        }
        return component;
    }

    /**
     * init and the host callback run before the put, so map readers only see initialised
     * components. The map key is getName(), not the requested name. If the two differ, every
     * lookup misses and builds a new instance.
     */
    public final synchronized Component registerComponent(Component component) {
        if (component != null) {
            component.init(this.context);
            onComponentRegistered(component);
            this.components.put(component.getName(), component);
        }
        return component;
    }

    /**
     * Returns null if the builder throws, after printing the stack trace; debug output is switched
     * on unconditionally.
     */
    public final ClientConfig createNetEngine(Context context) {
        try {
            return new ClientConfig.Builder(context).setCacheOptions(this).setLogger(this).setDebugEnabled(true).setSerializer(this).setEncryptor(this).setSwitchChecker(this).build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Double-checked memo over the delegated stat lookup; a null result leaves the field null, so
     * the application context is asked again next time.
     */
    public final StatService getStatComponent() {
        if (this.statComponentRef == null) {
            synchronized (this) {
                if (this.statComponentRef == null) {
                    this.statComponentRef = (StatService) getComponent(ComponentNames.CDOSTAT_COMPONENT);
                }
            }
        }
        return this.statComponentRef;
    }

    /**
     * Same lazy pattern as getStatComponent, but the field holds an untyped Component that is cast
     * on return.
     */
    public LogSink getLogComponent() {
        if (this.logComponent == null) {
            synchronized (this) {
                if (this.logComponent == null) {
                    this.logComponent = getComponent(ComponentNames.LOG_COMPONENT);
                }
            }
        }
        return (LogSink) this.logComponent;
    }

    /**
     * Goes through getComponent, so the first call may build and register the CacheManager.
     */
    public final CacheManager getCacheComponent() {
        if (this.cacheComponent == null) {
            synchronized (this) {
                if (this.cacheComponent == null) {
                    this.cacheComponent = getComponent(ComponentNames.CACHE_COMPONENT);
                }
            }
        }
        return (CacheManager) this.cacheComponent;
    }

    @Override
    public com.nearme.network.cache.NetworkCache getCache() {
        // Adapts the CacheManager to the network layer's cache type through NetEngine.wrapCache.
        return NetEngine.wrapCache(getCacheComponent());
    }

    @Override
    public <T> byte[] serialize(T data) {
        // All four serializer callbacks forward to the shared SerializerHolder instance unchanged.
        return SerializerHolder.getInstance().serialize(data);
    }

    @Override
    public <T> T deserialize(byte[] data, Class<T> clazz, T def) {
        return SerializerHolder.getInstance().deserialize(data, clazz, def);
    }

    @Override
    public <T> String stringify(T data) {
        return SerializerHolder.getInstance().stringify(data);
    }

    @Override
    public <T> T fromString(String data, Class<T> classOfT) {
        return SerializerHolder.getInstance().fromString(data, classOfT);
    }

    @Override
    public void d(String category, String message) {
        // Logging callbacks do nothing when no log component is available; d, i and w never
        // request upload, while the Log-suffixed variants pass isUpload through.
        if (getLogComponent() != null) {
            getLogComponent().logDebug(category, message);
        }
    }

    @Override
    public void i(String category, String message) {
        if (getLogComponent() != null) {
            getLogComponent().logInfo(category, message, false);
        }
    }

    @Override
    public void w(String category, String message) {
        if (getLogComponent() != null) {
            getLogComponent().logWarn(category, message, false);
        }
    }

    @Override
    public void errorLog(String category, String message, boolean isUpload) {
        if (getLogComponent() != null) {
            getLogComponent().logError(category, message, isUpload);
        }
    }

    @Override
    public void infoLog(String category, String message, boolean isUpload) {
        if (getLogComponent() != null) {
            getLogComponent().logInfo(category, message, isUpload);
        }
    }

    @Override
    public void warnLog(String category, String message, boolean isUpload) {
        if (getLogComponent() != null) {
            getLogComponent().logWarn(category, message, isUpload);
        }
    }

    @Override
    @Deprecated
    public byte[] encryptLegacy(byte[] bytes, String secret) throws AesCipherException {
        // Encryptor callbacks pass their arguments unchanged to the shared ServiceHolder and let
        // AesCipherException propagate.
        return ServiceHolder.getInstance().encryptLegacy(bytes, secret);
    }

    @Override
    @Deprecated
    public byte[] decryptLegacy(byte[] bytes, String secret) throws AesCipherException {
        return ServiceHolder.getInstance().decryptLegacy(bytes, secret);
    }

    @Override
    public byte[] encrypt(byte[] bytes, ClientConfig.CacheKey cacheKey) throws AesCipherException {
        return ServiceHolder.getInstance().encrypt(bytes, cacheKey);
    }

    @Override
    public byte[] decrypt(byte[] bytes, ClientConfig.CacheKey cacheKey) throws AesCipherException {
        return ServiceHolder.getInstance().decrypt(bytes, cacheKey);
    }

    @Override
    public boolean check(String category, String name, boolean inTime, Map<String, String> map) {
        // Always returns true, so this check never blocks; it only records the event, with an
        // empty third argument, when a stat component exists.
        if (getStatComponent() == null) {
            return true;
        }
        getStatComponent().logEvent(category, name, "", inTime, map);
        return true;
    }

    @Override
    public void onComponentRegistered(Component component) {
        // Called from registerComponent before the component enters the map, so the application
        // host sees it first.
        Context appContext = AppUtils.getAppContext();
        if (appContext instanceof ComponentHost) {
            ((ComponentHost) appContext).onComponentRegistered(component);
        }
    }
}
