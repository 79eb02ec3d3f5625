/*
 * Reads and writes Android system properties by one of two routes. The top-level get and set use
 * the add-on SDK wrapper when CompatUtils reports it available, and reflection otherwise. The
 * wrapper route itself drops to reflection when its call throws. Reflection looks up the
 * android.os.SystemProperties methods once, caches them in shared fields, and swallows every
 * failure, so get then returns the caller's default and set does nothing.
 */
package system.properties

import android.util.Log
import app.compat2.CompatUtils
import com.oplus.wrapper.os.SystemProperties
import java.lang.reflect.Method

object SystemPropertyUtils {

    const val TAG = "SystemPropertyUtils";

    fun get(prop: String?, defaultValue: String): String {
        if (CompatUtils.isAddOnSdkAvailable()) {
            return OsdkSystemProperties.get(prop, defaultValue)
        }
        return ReflectSystemProperties.get(prop, defaultValue)
    }

    fun set(prop: String?, value: String?) {
        if (CompatUtils.isAddOnSdkAvailable()) {
            OsdkSystemProperties.set(prop, value);
            return;
        }
        ReflectSystemProperties.set(prop, value);
    }

    object OsdkSystemProperties {
        const val TAG = "OSDKSystemProperties";

        /**
         * Returns the wrapper's result on success; after an exception it retries the read by
         * reflection rather than returning the default directly.
         */
        fun get(prop: String?, defaultValue: String): String {
            try {
                return SystemProperties.get(prop, defaultValue);
            } catch (e: Exception) {
                Log.e(SystemPropertyUtils.TAG, "OSDKSystemProperties get error ${e.message}");
            }
            return ReflectSystemProperties.get(prop, defaultValue);
        }

        /**
         * Only a wrapper call that throws leads to the reflective write; a successful call returns
         * without it.
         */
        fun set(prop: String?, value: String?) {
            try {
                SystemProperties.set(prop, value);
            } catch (e: Exception) {
                Log.e(SystemPropertyUtils.TAG, "OSDKSystemProperties set error ${e.message}");
                ReflectSystemProperties.set(prop, value);
            }
        }
    }

    object ReflectSystemProperties {
        const val TAG = "ReflectSystemProperties";

        /**
         * Both cached methods start as null and are filled under the class lock on first use; a
         * failed lookup leaves them null, so the next call tries again.
         */
        @JvmField
        var setMethod: Method? = null;

        @JvmField
        var getMethod: Method? = null;

        fun get(prop: String?, defaultValue: String): String {
            try {
                if (getMethod == null) {
                    synchronized(ReflectSystemProperties::class.java) {
                        // Checked again inside the lock so that two threads racing on the first
                        // call perform only one lookup.
                        if (getMethod == null) {
                            val cls = Class.forName("android.os.SystemProperties");
                            getMethod = cls.getDeclaredMethod("get", String::class.java, String::class.java);
                        }
                    }
                }

                val result = getMethod?.invoke(null, prop, defaultValue)
                // A null method or a result that is not a String falls through to the default
                // value.
                if (result is String) {
                    return result;
                }
            } catch (e: Throwable) {
                e.printStackTrace();
                Log.e(SystemPropertyUtils.TAG, "ReflectSystemProperties get error ${e.message}");
            }
            return defaultValue;
        }

        fun set(prop: String?, value: String?) {
            try {
                if (setMethod == null) {
                    synchronized(ReflectSystemProperties::class.java) {
                        if (setMethod == null) {
                            val cls = Class.forName("android.os.SystemProperties");
                            setMethod = cls.getDeclaredMethod("set", String::class.java, String::class.java);
                        }
                    }
                }

                setMethod?.invoke(null, prop, value);
            } catch (e: Throwable) {
                e.printStackTrace();
                Log.e(SystemPropertyUtils.TAG, "ReflectSystemProperties set error ${e.message}");
            }
        }
    }
}
