package app.field;

import android.util.Log;

import java.lang.reflect.Constructor;

/** One reflected constructor of a class, bound by ReflectUtil to a holder's static field. */
public class ReferenceHolder<T> {
    private static final String TAG = "ReferenceHolder";
    private final Constructor<T> constructor;

    public ReferenceHolder(Constructor<T> constructor) {
        this.constructor = constructor;
        constructor.setAccessible(true);
    }

    /** A new instance, or null (logged) when the constructor fails. */
    public T newInstance(Object... args) {
        try {
            return constructor.newInstance(args);
        } catch (Exception e) {
            Log.e(TAG, constructor.getDeclaringClass().getName() + ": " + e);
            return null;
        }
    }
}
