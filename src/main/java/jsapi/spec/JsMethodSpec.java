package jsapi.spec;

/**
 * What JsApiRegistry keeps about one registered JS method: cache policy, thread, id and the
 * "className$methodName" key parts. A blank class name is filled in by the registry.
 */
public class JsMethodSpec {
    private final boolean cacheable;
    private final long cacheTime;
    private final boolean mainThread;
    private final int methodId;
    private String className;
    private final String methodName;

    public JsMethodSpec(boolean cacheable, long cacheTime, boolean mainThread, int methodId, String className, String methodName) {
        this.cacheable = cacheable;
        this.cacheTime = cacheTime;
        this.mainThread = mainThread;
        this.methodId = methodId;
        this.className = className;
        this.methodName = methodName;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public int getMethodId() {
        return methodId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }
}
