/*
 * Holds the process-wide networking setup. A Builder gathers a logger, switch checker, encryptor,
 * serializer, cache factory and cache choice, and build() turns them into a ClientConfig. The
 * constructor pushes the logger and switch checker into LogDelegate and SwitchDelegate and copies
 * the other settings into static fields, so each build overwrites what the static getters return.
 * Only the NetworkClient belongs to the instance. When neither cache options nor a NetworkCache
 * were given, build() first supplies a NetworkCache backed by the factory's offline cache.
 */
package app.network5;

import android.content.Context;

import com.nearme.network.cache.NetworkCache;
import com.nearme.network.exception.AesCipherException;

import java.util.Map;

import app.cache3.Cache;
import app.cache3.CacheManagerInner;
import netcore.LogDelegate;
import netcore.SwitchDelegate;

public class ClientConfig {

    private static Encryptor encryptor;

    private static boolean debugEnabled;

    private static Serializer serializer;

    private static CacheManagerInner cacheFactory;

    private NetworkClient cache;

    private static final String OFFLINE_CACHE = "offline";

    /**
     * Adapts the factory's cache named offline to the NetworkCache interface. update stores the
     * value with a time to live of holdSecs, put stores it without one, and get reads back
     * whatever was stored under the key.
     */
    private static NetworkCache createOfflineCache(final CacheManagerInner factory) {
        final Cache cache = factory.getCacheWithDefaults(OFFLINE_CACHE);
        return new NetworkCache() {
            @Override
            public <K> void update(K key, K value, int holdSecs) {
                cache.putWithTtl(key, value, holdSecs);
            }

            @Override
            public <K, V> V get(K key) {
                return cache.get(key);
            }

            @Override
            public <K, V> void put(K key, V value) {
                cache.put(key, value);
            }
        };
    }

    public static Encryptor getEncryptor() {
        return encryptor;
    }

    public static Serializer getSerializer() {
        return ClientConfig.serializer;
    }

    public static CacheManagerInner getCacheFactory() {
        return cacheFactory;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public NetworkClient getCache() {
        return cache;
    }

    /**
     * A null builder returns at once, leaving the static fields and the cache as they were.
     */
    private ClientConfig(Builder config) throws Exception {
        if (config == null) {
            return;
        }
        LogDelegate.setLogger(config.logger);
        SwitchDelegate.setSwitchChecker(config.switchChecker);
        cacheFactory = config.cacheFactory;
        debugEnabled = config.debugEnabled;
        serializer = config.serializer;
        ClientConfig.encryptor = config.encryptor;
        // Cache options win over the NetworkCache cache when both are present.
        if (config.cacheOptions != null) {
            cache = new NetworkClient(config.context, config.cacheOptions);
        } else {
            // Reached only without cache options, so cache here is the one ensureCache filled in
            // when build() was used.
            cache = new NetworkClient(config.context, config.cache);
        }
    }

    public interface Encryptor {
        byte[] encrypt(byte[] bytes, CacheKey key) throws AesCipherException;

        @Deprecated
        byte[] encryptLegacy(byte[] bytes, String secret) throws AesCipherException;

        byte[] decrypt(byte[] bytes, CacheKey key) throws AesCipherException;

        @Deprecated
        byte[] decryptLegacy(byte[] bytes, String secret) throws AesCipherException;
    }

    public interface Serializer {
        <T> byte[] serialize(T data);

        <T> String stringify(T data);

        <T> T fromString(String data, Class<T> classOfT);

        <T> T deserialize(byte[] data, Class<T> clazz, T def);
    }

    /**
     * Collects settings through chained setters that each return the same Builder; any field left
     * unset is still null or false when build() reads it.
     */
    public static class Builder {
        private boolean debugEnabled;
        private Logger logger;
        private Encryptor encryptor;
        private Serializer serializer;
        private NetworkCache cache;
        private CacheManagerInner cacheFactory;
        private Context context;
        private NetworkClient.CacheProvider cacheOptions;
        private SwitchChecker switchChecker;

        /**
         * Fails fast on a null context, then creates and initialises a fresh CacheManagerInner,
         * which build() later installs as the shared cache factory.
         */
        public Builder(Context context) throws Exception {
            if (context == null) {
                throw new Exception("context cannot be null");
            }
            this.context = context;
            this.cacheFactory = new CacheManagerInner();
            this.cacheFactory.init(context);
        }

        public ClientConfig build() throws Exception {
            // Must run before the constructor so that the NetworkClient is not handed a null cache
            // when no cache options were set.
            ensureCache();
            return new ClientConfig(this);
        }

        public Builder setEncryptor(Encryptor encryptor) {
            this.encryptor = encryptor;
            return this;
        }

        private Builder ensureCache() {
            // In effect, the offline cache is created only when cacheOptions and cache are both
            // null. With options set and no cache, cache stays null because the constructor then
            // uses the options.
            if (cacheOptions == null || cache != null) {
                if (cache == null) {
                    cache = createOfflineCache(cacheFactory);
                }
            }

            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setDebugEnabled(boolean enabled) {
            this.debugEnabled = enabled;
            return this;
        }

        public Builder setCacheOptions(NetworkClient.CacheProvider options) {
            this.cacheOptions = options;
            return this;
        }

        public Builder setSerializer(Serializer serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder setSwitchChecker(SwitchChecker switchChecker) {
            this.switchChecker = switchChecker;
            return this;
        }
    }

    /**
     * Pairs a key with an optional value; the one-argument constructor leaves value null.
     */
    public static class CacheKey {
        public CacheKey(String key, String uuid) {
            this.key = key;
            value = uuid;
        }

        public CacheKey(String key) {
            this.key = key;
        }

        public String key;
        public String value;
    }

    public interface Logger {
        void d(String category, String message);

        void errorLog(String category, String message, boolean isUpload);

        void warnLog(String category, String message, boolean isUpload);

        void w(String category, String message);

        void infoLog(String category, String message, boolean isUpload);

        void i(String category, String message);

    }

    public interface SwitchChecker {

        boolean check(String host, String feature, boolean defaultValue, Map<String, String> extraInfoMap);

    }
}
