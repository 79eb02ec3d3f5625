package app.field;

import android.util.Log;

import com.oplus.utils.reflect.MethodName;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Fills a holder class's static handle fields (Ref*Accessor, MethodInvoker, ReferenceHolder) from
 * a target class: a field accessor from the target's field of the same name, a method or a
 * constructor from the name and parameter types of its @MethodName (else a method of the same name
 * with no parameters, or the no-argument constructor). A handle whose member the target lacks stays
 * null, and so do all of them when the target class can't be loaded.
 */
public final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {
    }

    public static Class<?> bind(Class<?> holder, String targetClassName) {
        try {
            return load(holder, Class.forName(targetClassName));
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no class " + targetClassName);
            return null;
        }
    }

    public static Class<?> bindClassName(Class<?> holder, String targetClassName) {
        return bind(holder, targetClassName);
    }

    public static Class<?> bindClass(Class<?> holder, Class<?> target) {
        return load(holder, target);
    }

    public static Class<?> load(Class<?> holder, Class<?> target) {
        for (Field handle : holder.getDeclaredFields()) {
            if (!Modifier.isStatic(handle.getModifiers())) {
                continue;
            }
            try {
                Object value = create(handle, target);
                if (value != null) {
                    handle.setAccessible(true);
                    handle.set(null, value);
                }
            } catch (Exception | LinkageError e) {
                Log.w(TAG, "not bound: " + handle.getName() + " of " + target.getName() + ": " + e);
            }
        }
        return target;
    }

    private static Object create(Field handle, Class<?> target) throws Exception {
        Class<?> type = handle.getType();
        MethodName name = handle.getAnnotation(MethodName.class);
        if (FieldAccessor.class.isAssignableFrom(type)) {
            Field field = findField(target, handle.getName());
            return field == null ? null : type.getConstructor(Class.class, Field.class).newInstance(target, field);
        }
        if (type == MethodInvoker.class) {
            Method method = findMethod(target, name != null ? name.name() : handle.getName(),
                    name != null ? name.params() : new Class<?>[0]);
            return method == null ? null : new MethodInvoker<>(method);
        }
        if (type == ReferenceHolder.class) {
            Constructor<?> constructor = target.getDeclaredConstructor(name != null ? name.params() : new Class<?>[0]);
            return new ReferenceHolder<>(constructor);
        }
        return null;
    }

    private static Field findField(Class<?> target, String name) {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> target, String name, Class<?>[] params) {
        for (Class<?> c = target; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }
}
