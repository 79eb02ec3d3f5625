package app.field;

import android.util.Log;

import java.lang.reflect.Method;

/** One reflected method, bound by ReflectUtil to a holder's static field. */
public class MethodInvoker<T> {
    private static final String TAG = "MethodInvoker";
    private final Method method;

    public MethodInvoker(Method method) {
        this.method = method;
        method.setAccessible(true);
    }

    /** Calls the method on obj (null for a static method); a failure is logged and gives null. */
    @SuppressWarnings("unchecked")
    public T call(Object obj, Object... args) {
        try {
            return (T) method.invoke(obj, args);
        } catch (Exception e) {
            Log.e(TAG, method.getName() + ": " + e);
            return null;
        }
    }
}
