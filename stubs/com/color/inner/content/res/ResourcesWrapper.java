// Stand-in for the OEM system SDK's ResourcesWrapper (OEM system library, not served): no compatibility scaling here (scale 1), and the theme-changed mark kept beside each Resources object.
package com.color.inner.content.res;

import android.content.res.Resources;

import java.util.Map;
import java.util.WeakHashMap;

public final class ResourcesWrapper {
    private static final Map<Resources, Boolean> THEME_CHANGED = new WeakHashMap<>();

    private ResourcesWrapper() {
    }

    public static float getCompatApplicationScale(Resources resources) {
        return 1f;
    }

    public static synchronized boolean getThemeChanged(Resources resources) {
        return Boolean.TRUE.equals(THEME_CHANGED.get(resources));
    }

    public static synchronized void setIsThemeChanged(Resources resources, boolean changed) {
        THEME_CHANGED.put(resources, changed);
    }
}
