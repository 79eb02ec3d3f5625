/*
 * Reads and writes a String-to-Integer table and a single int level through one of two backends
 * picked by AndroidVersion on every call. On the Oplus framework it uses a LocAppsOp instance held
 * in this object; on the Color framework it uses the static wrapper in LocAppsOpReflector; on
 * neither it throws UnSupportedApiVersionException. The Oplus check comes first, so it wins if
 * both report true. On the Color path the constructor must run before any other method, because it
 * creates the shared static wrapper that all the legacy helpers use.
 */
package app.location.compat;

import android.location.LocAppsOp;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;

import version.AndroidVersion;

import java.util.HashMap;

public class LocAppsOpCompat {
    /**
     * Set only on the Oplus path; it stays null otherwise.
     */
    public LocAppsOp appsOp;
    /**
     * Set only on the Color path, where it is the same object stored in
     * LocAppsOpReflector.sWrapper.
     */
    public Object fallbackHandle;

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public LocAppsOpCompat() throws UnSupportedApiVersionException {
        if (AndroidVersion.isOplusFramework()) {
            appsOp = new LocAppsOp();
        } else if (AndroidVersion.isColorFramework()) {
            // Every construction replaces the static wrapper, so the legacy calls of all instances
            // act on the wrapper made by the most recent constructor.
            fallbackHandle = LocAppsOpCompat.createWrapper();
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * Returns the active backend object, or null when neither framework check passes, instead of
     * throwing like the other methods.
     */
    public Object getCompatHandle() {
        if (AndroidVersion.isOplusFramework()) {
            return appsOp;
        } else if (AndroidVersion.isColorFramework()) {
            return fallbackHandle;
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public HashMap<String, Integer> getAppsOp() throws UnSupportedApiVersionException {
        if (AndroidVersion.isOplusFramework()) {
            return appsOp.getAppsOp();
        }
        if (AndroidVersion.isColorFramework()) {
            // Unchecked cast, since the legacy path returns a plain Object.
            return (HashMap<String, Integer>) LocAppsOpCompat.fetchAppsOpLegacy();
        }
        throw new UnSupportedApiVersionException();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public int getOpLevel() throws UnSupportedApiVersionException {
        if (AndroidVersion.isOplusFramework()) {
            return appsOp.getOpLevel();
        }
        if (AndroidVersion.isColorFramework()) {
            // The cast unboxes the result, so the legacy value must be a non-null Integer or a
            // NullPointerException follows.
            return (Integer) LocAppsOpCompat.fetchOpLevelLegacy();
        }
        throw new UnSupportedApiVersionException();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void setAppOp(String s, int i) throws UnSupportedApiVersionException {
        if (AndroidVersion.isOplusFramework()) {
            appsOp.setAppOp(s, i);
        } else{
            if (AndroidVersion.isColorFramework()) {
                LocAppsOpCompat.setAppOpLegacy(s, i);
            } else {
                throw new UnSupportedApiVersionException();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void setAppsOp(HashMap<String, Integer> hashMap) throws UnSupportedApiVersionException {
        if (AndroidVersion.isOplusFramework()) {
            appsOp.setAppsOp(hashMap);
        } else {
            if (AndroidVersion.isColorFramework()) {
                LocAppsOpCompat.setAppsOpLegacy(hashMap);
            } else {
                throw new UnSupportedApiVersionException();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void setOpLevel(int i) throws UnSupportedApiVersionException {
        if (AndroidVersion.isOplusFramework()) {
            appsOp.setOpLevel(i);
        } else {
            if (AndroidVersion.isColorFramework()) {
                LocAppsOpCompat.setOpLevelLegacy(i);
            } else {
                throw new UnSupportedApiVersionException();
            }
        }
    }

    /**
     * These static helpers forward to LocAppsOpReflector and need createWrapper to have run first;
     * until then its static wrapper is null.
     */
    @OplusCompatibleMethod
    public static Object fetchAppsOpLegacy() {
        return LocAppsOpReflector.getAppsOp();
    }

    @OplusCompatibleMethod
    public static Object fetchOpLevelLegacy() {
        return LocAppsOpReflector.getOpLevel();
    }

    @OplusCompatibleMethod
    public static Object createWrapper() {
        return LocAppsOpReflector.createWrapper();
    }

    @OplusCompatibleMethod
    public static void setAppOpLegacy(String s, int i) {
        LocAppsOpReflector.setAppOp(s, i);
    }

    @OplusCompatibleMethod
    public static void setAppsOpLegacy(HashMap<String, Integer> hashMap) {
        LocAppsOpReflector.setAppsOp(hashMap);
    }

    @OplusCompatibleMethod
    public static void setOpLevelLegacy(int i) {
        LocAppsOpReflector.setOpLevel(i);
    }
}
