/*
 * Base for named typed settings that carry a non-null default. The static factories choose the
 * subclass for each boxed type. get returns the override set by override if there is one, and
 * otherwise asks the subclass's readFlag. clearOverride sends later get calls back to readFlag.
 */
package app.gservices;

import android.os.Binder;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * GservicesValue<T> :一般是有限的基本类型选择：boolean，long，int，float，String。
 * */
@KeepForSdk
public abstract class GservicesValue<T> {
    /**
     * Shared by every instance, so the synchronized sections in all values exclude one another.
     */
    public static final Object LOCK = new Object();

    @NonNull
    public final String name;
    @NonNull
    public final Object defaultValue;
    /**
     * In this class, only override writes a non-null value here. get never stores readFlag's
     * result, so without an override each get reads the flag again.
     */
    @Nullable
    public Object cachedValue = null;

    /**
     * @return 是否存在一种“覆盖”机制
     */
    @KeepForSdk
    public static boolean hasOverride() {
        synchronized (LOCK) {
            // Always reports false, regardless of whether override has been called on any value.
            return false;
        }
    }


    public GservicesValue(@NonNull String name, @NonNull Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @KeepForSdk
    @NonNull
    public static GservicesValue<Float> floatValue(@NonNull String name, @NonNull Float defaultValue) {
        return new FloatGservicesValue(name, defaultValue);
    }

    @KeepForSdk
    @NonNull
    public static GservicesValue<Integer> integerValue(@NonNull String name, @NonNull Integer defaultValue) {
        return new IntegerGservicesValue(name, defaultValue);
    }

    @KeepForSdk
    @NonNull
    public static GservicesValue<Long> longValue(@NonNull String name, @NonNull Long defaultValue) {
        return new LongGservicesValue(name, defaultValue);
    }

    @KeepForSdk
    @NonNull
    public static GservicesValue<String> stringValue(@NonNull String name, @NonNull String defaultValue) {
        return new StringGservicesValue(name, defaultValue);
    }

    @KeepForSdk
    @NonNull
    public static GservicesValue<Boolean> booleanValue(@NonNull String name, boolean defaultValue) {
        // The primitive default is autoboxed to Boolean before it reaches the subclass
        // constructor.
        return new BooleanGservicesValue(name, defaultValue);
    }

    /**
     * 获取value，遇到SecurityException时清除调用方身份后重试。
     */
    @NonNull
    @KeepForSdk
    public final T get() {
        // A non-null override returns at once, skipping the StrictMode change and readFlag
        // entirely.
        T t = (T) cachedValue;
        if (t != null) {
            return t;
        }
        // Disk reads are allowed for this thread only while readFlag runs. The returned previous
        // policy is put back in the outer finally, on both success and failure.
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
        synchronized (LOCK) {
        }
        try {
            return (T) readFlag(name);
        } catch (SecurityException ex) {
            // The token must be restored even if the retry throws. Otherwise the thread would keep
            // running binder calls under this process's identity.
            long identityToken = Binder.clearCallingIdentity();
            try {
                return (T) readFlag(name);
            } finally {
                Binder.restoreCallingIdentity(identityToken);
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }


    /**
     * 保留api，等同于get()
     */
    @NonNull
    @KeepForSdk
    @Deprecated
    public final T getLegacy() {
        return this.get();
    }

    /**
     * 强制援引一个值，用于testCases，Unit Test，模拟状态设计。
     */
    @VisibleForTesting
    @KeepForSdk
    public void override(@NonNull T value) {
        Log.w("GservicesValue", "GservicesValue.override(): test should probably call initForTests() first");
        // Written before the lock is taken. Any thread's next get then returns this value until
        // clearOverride runs.
        this.cachedValue = value;
        synchronized (LOCK) {
        }

    }

    @VisibleForTesting
    @KeepForSdk
    public void clearOverride() {
        // With the override gone, get falls back to readFlag on every call.
        cachedValue = null;
    }

    /**
     * Subclasses produce the value for the given key. get casts the result to T unchecked, so the
     * returned object must match the subclass's type.
     */
    @NonNull
    public abstract Object readFlag(@NonNull String key);

}
