/*
 * Resolves java.lang.reflect.Method objects by a caller-chosen key. Each key in methodSpecs maps
 * to a MethodSpec that holds a method name and parameter type names. getMethod looks these up on
 * the class named by className and caches the result per key. hasMethod only checks whether a key
 * is configured and does no reflection.
 */
package app.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodResolver {
    private String name;
    private String className;
    private boolean enabled;
    private Map<String, MethodSpec> methodSpecs;
    private Map<String, Method> methodCache = new HashMap<String, Method>();

    public String getName() {
        return this.name;
    }

    public String getClassName() {
        return this.className;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Only successful lookups are cached, so a key that fails is looked up again on every call. An
     * unknown key leaves spec null. The exception that follows is caught like any other lookup
     * failure, and null is returned.
     */
    public Method getMethod(String methodName) {
        Method m = methodCache.get(methodName);
        if (m != null) {
            return m;
        }
        MethodSpec spec = methodSpecs.get(methodName);
        try {
            Class<?> cls = Class.forName(className);
            // getDeclaredMethod finds methods declared on this class itself, private ones
            // included, but not inherited ones.
            m = cls.getDeclaredMethod(spec.getName(), toClassArray(spec.getParamTypes()));
            methodCache.put(methodName, m);
            return m;
        } catch (Exception e) {
            // ignore
            return null;
        }
    }

    public MethodResolver(String name, String className, Map<String,MethodSpec> methodSpecs, boolean enabled) {
        this.name = name;
        this.className = className;
        this.methodSpecs = methodSpecs;
        this.enabled = enabled;
    }

    public boolean hasMethod(String methodName) {
        if (methodSpecs == null) {
            return false;
        }
        return methodSpecs.containsKey(methodName);
    }

    /**
     * Each entry goes to Class.forName, so it must be a binary class name such as
     * java.lang.String. Null or empty input yields null, which getDeclaredMethod treats as an
     * empty parameter list.
     */
    private Class<?>[] toClassArray(String[] types) throws ClassNotFoundException {
        if (types == null || types.length == 0) {
            return null;
        }
        int size = types.length;
        Class<?>[] ret = new Class<?>[size];
        for (int i = 0; i < size; i++) {
            String cn = types[i];
            ret[i] = Class.forName(cn);
        }
        return ret;
    }
}
