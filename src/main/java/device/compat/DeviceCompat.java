/*
 * Reaches hidden Android framework calls through reflection: system properties, enrolled
 * fingerprints, storage volumes, subscription ids, SIM presence, notification state, /proc memory
 * lines and the process name, plus NFC toggling through the delegate kept in NfcSwitchHolder. Most
 * methods share one shape: tag a CallbackInfo with TAG, a method name and the arguments, pass the
 * caller's callback through VendorSystemProperties.resolveCallback, and make the call. If the
 * resolved callback is non-null it is told success with the result, or, after any Throwable, the
 * message with the fallback value. The caller gets that same value back.
 */
package device.compat;

import app.util2.ActivityUtils;
import app.util2.RequestDispatcher;

import device.compat.NfcSwitchHolder.NfcSwitchDelegate;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.TelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备适配
 */
public class DeviceCompat {

    /**
     * Class name written into every CallbackInfo this class builds.
     */
    public static final String TAG = "H1.e";

    /**
     * Reflective handle to SystemProperties.set, looked up once by setSystemProperty and reused
     * afterwards; volatile so that other threads see the assigned Method.
     */
    public static volatile Method setPropertyMethod;
    /**
     * Reflective handle to SystemProperties.get, cached by getSystemProperty in the same way.
     */
    public static volatile Method getPropertyMethod;

    /**
     * With no delegate registered, the callback gets success false, result false and
     * NULL_DELEGATE_MSG, and the method returns false. Otherwise success true only means the
     * delegate was reached, and the result is closeNfc's own boolean. Exceptions thrown by
     * closeNfc are not caught here.
     */
    public static boolean closeNfcSwitch(CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("closeNfcSwitch");
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        NfcSwitchDelegate nfcSwitchDelegate = NfcSwitchHolder.getDelegate();
        if (nfcSwitchDelegate == null) {
            if (callback2 != null) {
                callbackInfo.setResult(false);
                callbackInfo.setMsg(NfcSwitchDelegate.NULL_DELEGATE_MSG);
                callback2.onResult(callbackInfo);
            }
            return false;
        }
        boolean isSuccess = nfcSwitchDelegate.closeNfc();
        if (callback2 != null) {
            callbackInfo.setSuccess(true);
            callbackInfo.setResult(isSuccess);
            callback2.onResult(callbackInfo);
        }
        return isSuccess;
    }

    /**
     * Any failure along the reflective chain, such as a missing field or a null intermediate
     * object, prints its stack trace and yields the empty string.
     */
    public static String getProcessName() {
        String processName = "";
        try {
            // Application.mLoadedApk -> LoadedApk.mActivityThread -> ActivityThread.getProcessName()
            Application application = ActivityUtils.getApplication();
            Field loadedApkField = application.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(application);
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Method getProcessNameMethod = activityThread.getClass().getDeclaredMethod("getProcessName");
            return (String) getProcessNameMethod.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
            return processName;
        }
    }

    /**
     * Returns null when the reflective call fails or when the hidden method itself returns null.
     * Otherwise it returns one FingerprintCompat per enrolled entry, in the same order. On failure
     * the callback gets only the message, with result left null and success false.
     */
    public static List<FingerprintCompat> listFingerprints(Context context, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG)
                .setMethodName("getEnrolledFingerprints");
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        List<FingerprintCompat> fingerprints = null;
        try {
            // If the service lookup yields null, Method.invoke on a null target throws
            // NullPointerException, which the catch below turns into a failure report.
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService("fingerprint");
            Method enrolledMethod = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            Object enrolledFingerprints = enrolledMethod.invoke(fingerprintManager);
            if (enrolledFingerprints != null) {
                // The Fingerprint class is resolved once per call and shared by every
                // readFingerprint call in the loop.
                Class fingerprintClazz = Class.forName("android.hardware.fingerprint.Fingerprint");
                fingerprints = new ArrayList<>();
                for (int i = 0; i < ((List) enrolledFingerprints).size(); i++) {
                    Object raw = ((List) enrolledFingerprints).get(i);
                    FingerprintCompat fingerprint = readFingerprint(raw, fingerprintClazz);
                    fingerprints.add(fingerprint);
                }
            }
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callbackInfo.setResult(fingerprints);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callback2.onResult(callbackInfo);
            }
        }
        return fingerprints;
    }

    /**
     * Reads four getters independently. Each one that is absent or throws leaves its default, ""
     * for the name and -1 for the ids, so a partly filled object is returned instead of an error.
     * For example, a missing getDeviceId gives deviceId -1 while the other fields are still read.
     * Presence is checked by name against the public methods from getMethods, including inherited
     * ones.
     */
    public static FingerprintCompat readFingerprint(Object fingerprintOrign, Class<?> fingerClazz) {
        String[] fingers = new String[]{"getName", "getFingerId", "getGroupId", "getDeviceId"};
        Method[] methods = fingerClazz.getMethods();
        String name = "";
        try {
            if (hasMethod(methods, fingers[0])) {
                // The call uses getMethod, matching the public lookup above, so a getter inherited
                // from a parent class is found too.
                Method nameMethod = fingerClazz.getMethod(fingers[0]);
                nameMethod.setAccessible(true);
                name = (String) nameMethod.invoke(fingerprintOrign);
            }
        } catch (Throwable ignored) {
        }
        int fingerId = -1;
        try {
            if (hasMethod(methods, fingers[1])) {
                Method fingerIdMethod = fingerClazz.getDeclaredMethod(fingers[1]);
                fingerIdMethod.setAccessible(true);
                fingerId = (int) fingerIdMethod.invoke(fingerprintOrign);
            }
        } catch (Throwable ignored) {
        }
        int groupId = -1;
        try {
            if (hasMethod(methods, fingers[2])) {
                Method groupIdMethod = fingerClazz.getDeclaredMethod(fingers[2]);
                groupIdMethod.setAccessible(true);
                groupId = (int) groupIdMethod.invoke(fingerprintOrign);
            }
        } catch (Throwable ignored) {
        }
        long deviceId = -1L;
        try {
            if (hasMethod(methods, fingers[3])) {
                Method deviceIdMethod = fingerClazz.getMethod(fingers[3]);
                deviceIdMethod.setAccessible(true);
                // The cast needs a Long; any other boxed type throws ClassCastException, which is
                // swallowed and leaves deviceId at -1.
                deviceId = (long) deviceIdMethod.invoke(fingerprintOrign);
            }
        } catch (Throwable ignored) {
        }
        return new FingerprintCompat(fingerId, name, groupId, deviceId);
    }

    /**
     * The caller's status and values arrays are passed straight into readProcLines, so whatever it
     * writes ends up in values. The CallbackInfo carries no result, only success or a message.
     */
    public static void readProcMemoryInfo(String[] status, long[] values, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG)
                .setMethodName("getProcMemoryInfo");
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);
        try {
            Class procClass = Class.forName("android.os.Process");
            Method checkRsMethod = procClass.getMethod("readProcLines", String.class, String[].class, long[].class);
            // Using this process's own pid points the read at its own status file; pid 1234 gives
            // "/proc/1234/status".
            int pid = android.os.Process.myPid();
            String fname = "/proc/" + pid + "/status";
            checkRsMethod.invoke(null, fname, status, values);
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callback2.onResult(callbackInfo);
            }
        }
    }

    /**
     * Returns null if the hidden getVolumeList call fails; in that case the failure report carries
     * that null as its result.
     */
    public static StorageVolume[] getStorageVolumes(Context context, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("getStorageVolumeList");
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        StorageVolume[] volumeList = null;
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            volumeList = (StorageVolume[]) StorageManager.class.getDeclaredMethod("getVolumeList").invoke(storageManager);
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callbackInfo.setResult(volumeList);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callbackInfo.setResult(volumeList);
                callback2.onResult(callbackInfo);
            }
        }
        return volumeList;
    }

    /**
     * Returns the first id from the array for the slot. For example, {3, 5} gives 3. A null or
     * empty array, or any failure, leaves 0.
     */
    public static int getSubscriptionId(Context context, int slotId, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("getSubId").setInvokeParams(new Object[]{slotId});
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        int subscriptionId = 0;
        try {
            Class<?> cls = Class.forName("android.telephony.SubscriptionManager");
            // Builds a new instance with the first declared constructor, passing only the context.
            // If that constructor takes different parameters, newInstance throws and the failure
            // path reports it.
            Constructor constructor = cls.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Object subscriptionManager = constructor.newInstance(context);
            Method getSubIdMethod = subscriptionManager.getClass().getDeclaredMethod("getSubId", Integer.TYPE);
            int[] subIds = (int[]) getSubIdMethod.invoke(subscriptionManager, slotId);
            if (subIds != null && subIds.length > 0) {
                subscriptionId = subIds[0];
            }
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callbackInfo.setResult(subscriptionId);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callbackInfo.setResult(subscriptionId);
                callback2.onResult(callbackInfo);
            }
        }
        return subscriptionId;
    }

    /**
     * Works like readProcMemoryInfo but reads the system-wide /proc/meminfo instead of this
     * process's status file.
     */
    public static void readSysMemoryInfo(String[] status, long[] values, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG)
                .setMethodName("getSysMemoryInfo");
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);
        try {
            Class procClass = Class.forName("android.os.Process");
            Method checkRsMethod = procClass.getMethod("readProcLines", String.class, String[].class, long[].class);
            checkRsMethod.invoke(null, "/proc/meminfo", status, values);
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callback2.onResult(callbackInfo);
            }
        }
    }

    /**
     * value starts as defaultValue, so any failure returns and reports the caller's default.
     */
    public static String getSystemProperty(String key, String defaultValue, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("getSystemProperties").setInvokeParams(new Object[]{key, defaultValue});
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        String value = defaultValue;
        try {
            // Double-checked lookup. Once the handle is cached, the unsynchronized read skips the
            // lock. The second check inside the lock stops two threads that both saw null from
            // looking the method up twice.
            if (getPropertyMethod == null) {
                synchronized (RequestDispatcher.class) {
                    if (getPropertyMethod == null) {
                        getPropertyMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class, String.class);
                    }
                }
            }
            value = (String) getPropertyMethod.invoke(null, key, defaultValue);
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callbackInfo.setResult(value);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callbackInfo.setResult(value);
                callback2.onResult(callbackInfo);
            }
        }
        return value;
    }

    /**
     * enabled starts true, so any failure in the reflective chain reports and returns true.
     */
    public static boolean isNotificationEnabled(Context context, String pkgName, int uid, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("isNotificationEnable").setInvokeParams(new Object[]{pkgName, uid});
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        boolean enabled = true;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getService returns the binder-side notification interface.
            // areNotificationsEnabledForPackage is then looked up on that object's runtime class.
            Method getServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object iNotificationManager = getServiceMethod.invoke(notificationManager);
            Method isNotificationEnableMethod = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            isNotificationEnableMethod.setAccessible(true);

            enabled = (boolean) isNotificationEnableMethod.invoke(iNotificationManager, pkgName, uid);
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callbackInfo.setResult(enabled);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callbackInfo.setResult(enabled);
                callback2.onResult(callbackInfo);
            }
        }
        return enabled;
    }

    /**
     * isInserted starts false, so a failed lookup or call reads as no SIM in that slot.
     */
    public static boolean hasSimCard(Context context, int slot, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("isSimInserted").setInvokeParams(new Object[]{slot});
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        boolean isInserted = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method hasIccCardMethod = telephonyManager.getClass().getMethod("hasIccCard", Integer.TYPE);
            hasIccCardMethod.setAccessible(true);
            isInserted = ((Boolean) hasIccCardMethod.invoke(telephonyManager, slot)).booleanValue();
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callbackInfo.setResult(isInserted);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callbackInfo.setResult(isInserted);
                callback2.onResult(callbackInfo);
            }
        }
        return isInserted;
    }

    /**
     * Matches on name alone, ignoring parameter types. An empty array always gives false.
     */
    public static boolean hasMethod(Method[] methods, String name) {
        for (Method method : methods) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same contract as closeNfcSwitch, but calls the delegate's openNfc.
     */
    public static boolean openNfcSwitch(CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("openNfcSwitch");
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        NfcSwitchDelegate nfcSwitchDelegate = NfcSwitchHolder.getDelegate();
        if (nfcSwitchDelegate == null) {
            if (callback2 != null) {
                callbackInfo.setResult(false);
                callbackInfo.setMsg(NfcSwitchDelegate.NULL_DELEGATE_MSG);
                callback2.onResult(callbackInfo);
            }
            return false;
        }
        boolean isSuccess = nfcSwitchDelegate.openNfc();
        if (callback2 != null) {
            callbackInfo.setSuccess(true);
            callbackInfo.setResult(isSuccess);
            callback2.onResult(callbackInfo);
        }
        return isSuccess;
    }

    /**
     * Nothing is returned. The callback learns only success or the failure message, and the Method
     * handle is cached under DeviceCompat.class the same way getSystemProperty caches its own.
     */
    public static void setSystemProperty(String key, String value, CompatCallback callback) {
        CallbackInfo callbackInfo = new CallbackInfo().setClassName(TAG).setMethodName("setSystemProperties").setInvokeParams(new Object[]{key, value});
        CompatCallback callback2 = VendorSystemProperties.resolveCallback(callback);

        try {
            if (setPropertyMethod == null) {
                synchronized (DeviceCompat.class) {
                    if (setPropertyMethod == null) {
                        setPropertyMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("set", String.class, String.class);
                    }
                }
            }
            setPropertyMethod.invoke(null, key, value);
            if (callback2 != null) {
                callbackInfo.setSuccess(true);
                callback2.onResult(callbackInfo);
            }
        } catch (Throwable th) {
            if (callback2 != null) {
                callbackInfo.setMsg(th.getMessage());
                callback2.onResult(callbackInfo);
            }
        }
    }
}
