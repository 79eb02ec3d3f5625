// Stand-in for the OEM system SDK's ConfigurationWrapper (OEM system library, not served): the OEM extra fields of a Configuration (flip font, theme change, accessibility change, icon config), kept beside each Configuration object; unset fields read 0.
package com.color.inner.content.res;

import android.content.res.Configuration;

import java.util.Map;
import java.util.WeakHashMap;

public class ConfigurationWrapper {
    private static final int FLIP_FONT = 0;
    private static final int THEME_CHANGED = 1;
    private static final int ACCESSIBLE_CHANGED = 2;
    private static final int THEME_CHANGED_FLAGS = 3;
    private static final int UX_ICON_CONFIG = 4;
    private static final Map<Configuration, long[]> EXTRAS = new WeakHashMap<>();

    protected ConfigurationWrapper() {
    }

    private static synchronized long get(Configuration target, int field) {
        long[] extra = EXTRAS.get(target);
        return extra == null ? 0 : extra[field];
    }

    private static synchronized void set(Configuration target, int field, long value) {
        long[] extra = EXTRAS.get(target);
        if (extra == null) {
            extra = new long[5];
            EXTRAS.put(target, extra);
        }
        extra[field] = value;
    }

    public static int getFlipFont(Configuration target) {
        return (int) get(target, FLIP_FONT);
    }

    public static int getThemeChanged(Configuration target) {
        return (int) get(target, THEME_CHANGED);
    }

    public static void setThemeChanged(Configuration target, int value) {
        set(target, THEME_CHANGED, value);
    }

    public static int getAccessibleChanged(Configuration target) {
        return (int) get(target, ACCESSIBLE_CHANGED);
    }

    public static void setAccessibleChanged(Configuration target, int value) {
        set(target, ACCESSIBLE_CHANGED, value);
    }

    public static long getThemeChangedFlags(Configuration target) {
        return get(target, THEME_CHANGED_FLAGS);
    }

    public static void setThemeChangedFlags(Configuration target, long value) {
        set(target, THEME_CHANGED_FLAGS, value);
    }

    public static long getUxIconConfig(Configuration target) {
        return get(target, UX_ICON_CONFIG);
    }

    public static void setUxIconConfig(Configuration target, long value) {
        set(target, UX_ICON_CONFIG, value);
    }
}
