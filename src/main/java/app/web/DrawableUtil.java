/*
 * Loads drawables through AppCompatResources, either by id or from a styled attribute, and tints
 * them by wrapping them with DrawableCompat. A shared INSTANCE is provided, and the public
 * constructor also allows separate instances.
 */
package app.web;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.graphics.drawable.AnimatedStateListDrawableCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.util6.Logger;

public class DrawableUtil {
    public static final DrawableUtil INSTANCE = new DrawableUtil();

    public DrawableUtil() {
    }

    public Drawable getDrawableById(Context context, int id) {
        return AppCompatResources.getDrawable(context, id);
    }

    public Drawable getDrawableFromStyle(Context context, TypedArray typedArray, int styleableId) {
        try {
            // -1 marks an unset attribute. A lookup that throws is logged, so both an unset
            // attribute and a missing resource return null.
            int resourceId = typedArray.getResourceId(styleableId, -1);
            if (resourceId == -1) {
                return null;
            }
            return AppCompatResources.getDrawable(context, resourceId);
        } catch (Exception e) {
            Logger.debug("DrawableUtil", " Could not find resource $styleableId");
            return null;
        }
    }

    /**
     * 处理图片换肤（tint换色模式）
     *
     * @param originDrawable 需要换皮肤的图片
     * @param color          目标颜色
     * @return 换过皮肤的drawable
     */
    public Drawable tintDrawable(Drawable originDrawable, int color) {
        if (originDrawable == null) {
            return null;
        }

        // Animated state-list drawables are handed back as they are, without a tint.
        if (originDrawable instanceof AnimatedStateListDrawableCompat) {
            return originDrawable;
        } else {
            Drawable wrapDrawable = DrawableCompat.wrap(originDrawable);
            // mutate gives the wrapped drawable its own state, so the tint does not spread to
            // other drawables loaded from the same resource.
            DrawableCompat.setTint(wrapDrawable.mutate(), color);
            return wrapDrawable;
        }
    }

    /**
     * Needs a non-null drawable. Unlike tintDrawable, it also tints animated state-list drawables.
     */
    public Drawable tintDrawableWithList(Drawable originDrawable, ColorStateList tintColorList) {
        Drawable wrapDrawable = DrawableCompat.wrap(originDrawable);
        DrawableCompat.setTintList(wrapDrawable.mutate(), tintColorList);
        return wrapDrawable;
    }
}
