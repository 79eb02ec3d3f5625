/*
 * Reads and writes extra Configuration values: flip font, accessible-changed, theme-changed,
 * theme-changed flags and UX icon config. Each public method walks the same chain of
 * AndroidVersion checks, and the first true check picks the route. The routes are a direct field
 * access on the object from getOplusExtraConfiguration after casting the target, the
 * ConfigurationWrapper from com.oplus.inner, or a reflective helper that delegates to
 * ConfigurationAccessor and returns Object. Getters unbox those Object results and setters pass
 * values through. No state is kept between calls.
 */
package compat.res;

import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.content.res.ConfigurationWrapper;

import cast.TypeCasts;

import version.AndroidVersion;

/**
 * @see Configuration
 */
public class ConfigurationCompat {
    /**
     * Only getFlipFont has a fourth route: when none of the three build checks holds, N_MR1 and
     * later use getFlipFontLegacy, which reads through ConfigurationAccessor's two-step
     * reflection, and anything older throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static int getFlipFont(@NonNull Configuration target) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            // When safeCast returns null, the getter reports -1 instead of throwing. The
            // theme-changed, flags and UX icon getters do the same with -1 or -1L, while
            // getAccessibleChanged uses 0.
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            return oplusConfiguration != null ? oplusConfiguration.getOplusExtraConfiguration().mFlipFont : -1;
        } else if (AndroidVersion.supportsOplusInner()) {
            return ConfigurationWrapper.getFlipFont(target);
        } else if (AndroidVersion.supportsColorInner()) {
            // A cast of an Object to int unboxes through Integer, so a non-Integer or null result
            // from the reflective path throws at this cast rather than in the helper.
            return (int) getFlipFontReflect(target);
        } else if (AndroidVersion.isAtLeastNMr1()) {
            return (int) getFlipFontLegacy(target);
        }else {
            throw new UnSupportedApiVersionException("not supported before N_MR1");
        }
    }

    /**
     * The value is returned as Object so the caller picks the cast; here it comes from an int
     * accessor, which fits the int cast in getFlipFont.
     */
    @OplusCompatibleMethod
    public static Object getFlipFontLegacy(Configuration target) {
        return ConfigurationAccessor.getLegacyFlipFont(target);
    }

    @OplusCompatibleMethod
    public static Object getFlipFontReflect(Configuration target) {
        return ConfigurationAccessor.getFlipFontRaw(target);
    }



    /**
     * Unlike getFlipFont this has no API-level fallback: a build that fails all three checks
     * throws an exception with no message, whatever its API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getAccessibleChanged(@NonNull Configuration target) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            // The fallback here is 0 rather than -1, so a missing extra configuration reads the
            // same as a stored zero.
            return oplusConfiguration != null ? oplusConfiguration.getOplusExtraConfiguration().mAccessibleChanged : 0;
        } else if (AndroidVersion.supportsOplusInner()) {
            return ConfigurationWrapper.getAccessibleChanged(target);
        } else if (AndroidVersion.supportsColorInner()) {
            return (int) getAccessibleChangedReflect(target);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @OplusCompatibleMethod
    public static Object getAccessibleChangedReflect(Configuration target) {
        return ConfigurationAccessor.getAccessibleChangedRaw(target);
    }

    /**
     * Uses the same three-route order as getAccessibleChanged, but a null cast result reads as -1.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getThemeChanged(@NonNull Configuration target) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            return oplusConfiguration != null ? oplusConfiguration.getOplusExtraConfiguration().mThemeChanged : -1;
        } else if (AndroidVersion.supportsOplusInner()) {
            return ConfigurationWrapper.getThemeChanged(target);
        } else if (AndroidVersion.supportsColorInner()) {
            return (int) getThemeChangedReflect(target);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @OplusCompatibleMethod
    public static Object getThemeChangedReflect(Configuration target) {
        return ConfigurationAccessor.getThemeChangedRaw(target);
    }

    /**
     * The reflective setter for theme-changed sits beside its getter; setThemeChanged below calls
     * it on its third route.
     */
    @OplusCompatibleMethod
    public static void setThemeChangedReflect(Configuration target, int value) {
        ConfigurationAccessor.setThemeChangedRaw(target, value);
    }

    /**
     * Works like getThemeChanged but with a long value; the reflective Object must hold a Long for
     * the long cast on the third route to succeed.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static long getThemeChangedFlags(@NonNull Configuration target) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            return oplusConfiguration != null ? oplusConfiguration.getOplusExtraConfiguration().mThemeChangedFlags : -1L;
        } else if (AndroidVersion.supportsOplusInner()) {
            return ConfigurationWrapper.getThemeChangedFlags(target);
        } else if (AndroidVersion.supportsColorInner()) {
            return (long) getThemeChangedFlagsReflect(target);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @OplusCompatibleMethod
    public static Object getThemeChangedFlagsReflect(Configuration target) {
        return ConfigurationAccessor.getThemeChangedFlagsRaw(target);
    }

    /**
     * Uses the same long handling as getThemeChangedFlags and reads mUxIconConfig on the first
     * route.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static long getUxIconConfig(@NonNull Configuration target) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            return oplusConfiguration != null ? oplusConfiguration.getOplusExtraConfiguration().mUxIconConfig : -1L;
        } else if (AndroidVersion.supportsOplusInner()) {
            return ConfigurationWrapper.getUxIconConfig(target);
        } else if (AndroidVersion.supportsColorInner()) {
            return (long) getUxIconConfigReflect(target);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @OplusCompatibleMethod
    public static Object getUxIconConfigReflect(Configuration target) {
        return ConfigurationAccessor.getUxIconConfigRaw(target);
    }

    /**
     * Setters follow the getters' route order. On the first route a null cast result drops the
     * value silently, with no exception and no return value to show it.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void setAccessibleChanged(@NonNull Configuration target, int value) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            if (oplusConfiguration != null) {
                oplusConfiguration.getOplusExtraConfiguration().mAccessibleChanged = value;
            }
        } else if (AndroidVersion.supportsOplusInner()) {
            ConfigurationWrapper.setAccessibleChanged(target,value);
        } else if (AndroidVersion.supportsColorInner()) {
            setAccessibleChangedReflect(target,value);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }
    @OplusCompatibleMethod
    public static void setAccessibleChangedReflect(Configuration target,int value){
        ConfigurationAccessor.setAccessibleChangedRaw(target,value);
    }

    /**
     * Same pattern as setAccessibleChanged; on the third route it goes through
     * setThemeChangedReflect, which is defined next to getThemeChangedReflect.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void setThemeChanged(@NonNull Configuration target, int value) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            if (oplusConfiguration != null) {
                oplusConfiguration.getOplusExtraConfiguration().mThemeChanged = value;
            }
        } else if(AndroidVersion.supportsOplusInner()){
            ConfigurationWrapper.setThemeChanged(target,value);
        }else if(AndroidVersion.supportsColorInner()){
            setThemeChangedReflect(target,value);
        }
        else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * A build that fails all three checks throws before anything is written to target.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void setThemeChangedFlags(@NonNull Configuration target, long value) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            if (oplusConfiguration != null) {
                oplusConfiguration.getOplusExtraConfiguration().mThemeChangedFlags = value;
            }
        } else if(AndroidVersion.supportsOplusInner()) {
            ConfigurationWrapper.setThemeChangedFlags(target, value);
        }else if(AndroidVersion.supportsColorInner()){
            setThemeChangedFlagsReflect(target,value);
        }
        else{
            throw new UnSupportedApiVersionException();
        }
    }
    @OplusCompatibleMethod
    public static void setThemeChangedFlagsReflect(Configuration target, long value) {
        ConfigurationAccessor.setThemeChangedFlagsRaw(target,value);
    }
    /**
     * Same as setThemeChangedFlags but for mUxIconConfig; the reflective helper below forwards the
     * long to ConfigurationAccessor.setUxIconConfigRaw.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void setUxIconConfig(@NonNull Configuration target, long value) throws UnSupportedApiVersionException {
        if (AndroidVersion.supportsOplusBase()) {
            OplusBaseConfiguration oplusConfiguration = TypeCasts.safeCast(OplusBaseConfiguration.class, target);
            if (oplusConfiguration != null) {
                oplusConfiguration.getOplusExtraConfiguration().mUxIconConfig = value;
            }
        } else if(AndroidVersion.supportsOplusInner()) {
            ConfigurationWrapper.setUxIconConfig(target, value);
        }else if(AndroidVersion.supportsColorInner()){
            setUxIconConfigReflect(target,value);
        }
        else{
            throw new UnSupportedApiVersionException();
        }
    }
    @OplusCompatibleMethod
    public static void setUxIconConfigReflect(Configuration target, long value) {
        ConfigurationAccessor.setUxIconConfigRaw(target,value);
    }
}
