package service;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The web container's string-keyed registry of bridge modules (IMAGELOADER, STATISTIC, JSBRIDGE,
 * EVENT, OVERRIDE_URL, WEB_UPLOAD_FILE, CONFIG_URL...). A later register under the same key
 * replaces the earlier module; registering null (WebConfig's setters pass on an unset module)
 * removes it, and a key never registered gives null.
 */
public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void register(String key, Object service) {
        if (service == null) {
            services.remove(key);
        } else {
            services.put(key, service);
        }
    }

    public Object getService(String key) {
        return key == null ? null : services.get(key);
    }

    public Object get(String key) {
        return getService(key);
    }
}
