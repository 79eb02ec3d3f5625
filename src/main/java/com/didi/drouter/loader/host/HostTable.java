package com.didi.drouter.loader.host;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.didi.drouter.utils.ReflectUtil;
import com.didi.drouter.utils.RouterLogger;

/**
 * What DRouter's build plugin would generate beside its tables, written by hand because the plugin
 * has no Maven form: class lookup by name (a class that is not in the build is left out of the
 * table) and one instance proxy in place of the plugin's generated proxy per class.
 */
final class HostTable {

    private HostTable() {
    }

    static Class<?> find(String className) {
        try {
            return Class.forName(className, false, HostTable.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            RouterLogger.getCoreLogger().w("DRouterTable: %s not in this build", className);
            return null;
        }
    }

    static IRouterProxy proxy(final Class<?> cls) {
        return new IRouterProxy() {
            @Override
            public Object newInstance(Context context) {
                return ReflectUtil.getInstance(cls);
            }

            @Override
            public Object callMethod(Object instance, String methodName, Object[] args)
                    throws RemoteMethodMatchException {
                throw new RemoteMethodMatchException();
            }
        };
    }
}
