/*
 * Produces drawables for resource ids and applies color filters and tint lists to them. One
 * manager is kept per Context in a weak map, and each manager holds its Context only weakly, so
 * its lookups return null once that Context is gone. getTintedDrawable loads and mutates a
 * drawable, then asks getTintList and getTintMode for a tint. The static helpers setColorFilter
 * and applyBackgroundTint reuse PorterDuff filters through a small LRU cache keyed by color and
 * mode.
 */
package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.support.appcompat.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import theme.ThemeColors;

public final class TintManager {
    public static final String TAG = "TintManager";

    public static final boolean DEBUG = false;

    public static final boolean ENABLE_TINT = false;

    public static final Mode DEFAULT_MODE = Mode.SRC_IN;

    /**
     * Weak keys let an entry vanish once its Context is otherwise unreachable; the manager refers
     * to the Context only through a WeakReference, so it does not keep its own key alive.
     */
    public static final WeakHashMap<Context, TintManager> INSTANCES = new WeakHashMap<>();
    /**
     * Holds at most six filters, evicting the least recently used first.
     */
    public static final ColorFilterCache COLOR_FILTER_CACHE = new ColorFilterCache(6);

    public final WeakReference<Context> contextRef;
    public ColorStateList defaultTintList;
    public SparseArray<ColorStateList> tintLists;

    public TintManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static TintManager getInstance(Context context) {
        TintManager tm = INSTANCES.get(context);
        if (tm == null) {
            tm = new TintManager(context);
            INSTANCES.put(context, tm);
        }
        return tm;
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Set a color filter to {@code drawable}, with specified filter color and mode.
     *
     * @param drawable The drawable to set the filter
     * @param filterColor The filter color
     * @param mode Porter-Duff specifying how to blend the colors
     */
    public static void setColorFilter(Drawable drawable, int filterColor, Mode mode) {
        // Substituting SRC_IN here means both the cache key and the new filter always use a
        // concrete mode.
        if (mode == null) {
            mode = DEFAULT_MODE;
        }

        // Equal color and mode pairs share one filter object across drawables.
        PorterDuffColorFilter filter = COLOR_FILTER_CACHE.get(filterColor, mode);
        if (filter == null) {
            filter = new PorterDuffColorFilter(filterColor, mode);
            COLOR_FILTER_CACHE.put(filterColor, mode, filter);
        }
        drawable.setColorFilter(filter);
    }

    public static void applyBackgroundTint(View view, TintInfo tintInfo) {
        final Drawable background = view.getBackground();

        if (tintInfo.hasTint) {
            // A missing mode is passed as null and becomes SRC_IN in setColorFilter. The color
            // comes from the list for the view's current drawable state, or the list's default
            // color if no state matches.
            PorterDuff.Mode tintMode = tintInfo.hasTintMode ? tintInfo.tintMode : null;
            setColorFilter(background,
                    tintInfo.tintList.getColorForState(view.getDrawableState(),
                            tintInfo.tintList.getDefaultColor()), tintMode);
        } else {
            // With tint off, any existing filter on the background is removed rather than left in
            // place.
            background.clearColorFilter();
        }
    }

    /**
     * Builds a three-entry list matched in order: disabled, then pressed, then primary. The first
     * matching state set wins, so a view that is both disabled and pressed gets the disabled
     * color.
     */
    public final ColorStateList createColorStateList(Context context) {
        final int[][] states = new int[3][];
        final int[] colors = new int[3];

        states[0] = ThemeColors.DISABLED_STATE_SET;
        colors[0] = ThemeColors.getDisabledColor(context, R.attr.couiColorDisabledNeutral);

        states[1] = ThemeColors.PRESSED_STATE_SET;
        colors[1] = ThemeColors.getAttrColor(context,R.attr.couiColorPressBackground);

        states[2] = ThemeColors.PRIMARY_STATE_SET;
        colors[2] = ThemeColors.getAttrColor(context,R.attr.couiColorPrimary);

        return new ColorStateList(states, colors);
    }

    public Drawable getDrawable(int resId) {
        return getTintedDrawable(resId, false);
    }

    /**
     * Returns null if the Context is gone, and passes through a null from ContextCompat. With
     * failIfNotKnown true, null is also returned when no tint list exists and tintDrawable reports
     * false.
     */
    public Drawable getTintedDrawable(int resId, boolean failIfNotKnown) {
        final Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // Mutate the drawable so we can use it safely
            drawable = drawable.mutate();

            // See if we have a tint for the resId
            final ColorStateList tintList = getTintList(resId);
            // With a tint list, the drawable is wrapped so DrawableCompat tinting applies, and a
            // mode is set only when getTintMode returns one.
            if (tintList != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTintList(drawable, tintList);

                PorterDuff.Mode mode = getTintMode(resId);
                if (mode != null) {
                    DrawableCompat.setTintMode(drawable, mode);
                }
            } else if (!tintDrawable(resId, drawable)) {
                if (failIfNotKnown) {
                    return null;
                }
            }
        }
        return drawable;
    }

    public final ColorStateList getTintList(int resId) {
        final Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // Only an id already in tintLists is returned; while tintLists is null every call yields
        // null. A found entry is stored back under the same id.
        ColorStateList tintList = tintLists != null ? tintLists.get(resId) : null;
        if (tintList != null) {
            // Store the tint list for the resource id
            if (tintLists == null) {
                tintLists = new SparseArray<>();
            }
            tintLists.append(resId, tintList);
        }
        return tintList;
    }

    public final boolean tintDrawable(int resId, Drawable drawable) {
        final Context context = contextRef.get();
        // Always reports false, so any resource without a tint list counts as unknown in
        // getTintedDrawable.
        return false;
    }

    public final PorterDuff.Mode getTintMode(int resId) {
        PorterDuff.Mode mode = null;
        // Always null, so getTintedDrawable sets no mode and the drawable's own tint mode stays in
        // effect.
        return mode;
    }

    /**
     * A light-weight class which is used to cache the generated PorterDuffColorFilter instances
     * keyed by the filter color and its {@link Mode}.
     */
    public static class ColorFilterCache extends LruCache<Integer, PorterDuffColorFilter> {
        public ColorFilterCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Color and mode collapse into one int key before the LruCache lookup.
         */
        public PorterDuffColorFilter get(int color, Mode mode) {
            return get(generateCacheKey(color, mode));
        }

        public PorterDuffColorFilter put(int color, Mode mode, PorterDuffColorFilter filter) {
            return put(generateCacheKey(color, mode), filter);
        }

        /**
         * Computes 31 * (31 + color) + mode.hashCode() with silent int overflow; for color 0 the
         * key is 961 plus the mode's hash.
         */
        public static int generateCacheKey(int color, Mode mode) {
            int hashCode = 1;
            hashCode = (hashCode * 31) + color;
            hashCode = (hashCode * 31) + mode.hashCode();
            return hashCode;
        }
    }
}
