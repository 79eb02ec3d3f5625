package com.didi.drouter.loader.host;

import com.didi.drouter.router.IRouterInterceptor;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * The interceptor table that DRouter's build plugin would generate from the tree's
 * {@code @Interceptor} classes, written once by hand (the plugin has no Maven form). RouterStore
 * loads it by this name. Each interceptor is keyed by its class and, when it has one, its name.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class InterceptorLoader extends MetaLoader {

    @Override
    public void load(Map data) {
        interceptor("app.login.LoginInterceptor", "LoginInterceptor", 1, true, 0, data);
    }

    private void interceptor(String className, String name, int priority, boolean global,
                             int cache, Map data) {
        Class<?> cls = HostTable.find(className);
        if (cls == null || !IRouterInterceptor.class.isAssignableFrom(cls)) {
            return;
        }
        Class<? extends IRouterInterceptor> interceptor = (Class<? extends IRouterInterceptor>) cls;
        data.put(cls, RouterMeta.build(RouterMeta.INTERCEPTOR).assembleInterceptor(interceptor,
                HostTable.proxy(cls), priority, global, cache));
        if (!name.isEmpty()) {
            data.put(name, RouterMeta.build(RouterMeta.INTERCEPTOR).assembleInterceptor(interceptor,
                    HostTable.proxy(cls), priority, global, cache));
        }
    }
}
