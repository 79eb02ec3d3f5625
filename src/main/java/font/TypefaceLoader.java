/*
 * Resolves and caches Typeface objects for a font family plus a style string, loading fonts from
 * the assets of the View that hosts the drawable callback. getTypeface first checks a cache keyed
 * by (family, style), then calls loadTypeface for the base family and applyStyle for the bold or
 * italic variant. loadTypeface checks a per-family cache, then the optional delegate's fetchFont
 * and getFontPath, and finally the asset path "fonts/<family><extension>". Neither cache is ever
 * cleared, so a later setFontExtension or setDelegate only affects families not yet cached.
 */
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.model.MutablePair;

import app.util6.Logger;

public class TypefaceLoader {

    /**
     * Reusable lookup key, overwritten on every getTypeface call so that a lookup does not
     * allocate a new pair.
     */
    public final MutablePair<String> stringKey;
    public final Map<MutablePair<String>, Typeface> typefaceByKey = new HashMap<>();
    public final Map<String, Typeface> typefaceCache = new HashMap<>();
    public String fontExtension;
    @Nullable
    public com.airbnb.lottie.FontAssetDelegate delegate;
    public final AssetManager assets;

    public TypefaceLoader(Drawable.Callback callback, @Nullable com.airbnb.lottie.FontAssetDelegate delegate) {
        this.stringKey = new MutablePair<>();
        this.fontExtension = ".ttf";
        this.delegate = delegate;
        if (!(callback instanceof View)) {
            Logger.warn("LottieDrawable must be inside of a view for images to work.");
            // Without a View there is no asset manager, so assets stays null for the life of this
            // loader.
            assets = null;
        } else {
            assets = ((View) callback).getContext().getAssets();
        }
    }

    public final Typeface loadTypeface(String family) {
        Typeface typeface = typefaceCache.get(family);
        if (typeface != null) {
            return typeface;
        }
        Typeface typefaceFromDelegate = null;
        if (delegate != null) {
            typefaceFromDelegate = delegate.fetchFont(family);
        }
        // The delegate's path is tried only when fetchFont returned null.
        if (delegate != null && typefaceFromDelegate == null) {
            String path = delegate.getFontPath(family);
            if (path != null) {
                typefaceFromDelegate = Typeface.createFromAsset(assets, path);
            }
        }
        if (typefaceFromDelegate == null) {
            String path = "fonts/" + family + fontExtension;
            typefaceFromDelegate = Typeface.createFromAsset(assets, path);
        }
        typefaceCache.put(family, typefaceFromDelegate);
        return typefaceFromDelegate;
    }

    public Typeface getTypeface(String fontFamily, String style) {
        stringKey.set(fontFamily, style);
        Typeface typeface = typefaceByKey.get(stringKey);
        if (typeface != null) {
            return typeface;
        }
        typeface = loadTypeface(fontFamily);
        typeface = applyStyle(typeface, style);
        // A fresh pair is stored as the map key because stringKey is overwritten on the next call,
        // which would corrupt the stored entry.
        MutablePair<String> key = new MutablePair<>();
        key.set(fontFamily, style);
        typefaceByKey.put(key, typeface);
        return typeface;
    }

    public void setFontExtension(String extension) {
        fontExtension = extension;
    }

    public void setDelegate(@Nullable com.airbnb.lottie.FontAssetDelegate delegate) {
        this.delegate = delegate;
    }

    public final Typeface applyStyle(Typeface typeface, String style) {
        // Maps the style name onto Typeface's NORMAL=0, BOLD=1, ITALIC=2 and BOLD_ITALIC=3; for
        // example, "Bold Italic" gives 3 and "Regular" gives 0.
        boolean includeItalic = style.contains("Italic");
        boolean includeBold = style.contains("Bold");
        int type;
        if (includeItalic && includeBold) {
            type = 3;
        } else if (includeItalic) {
            type = 2;
        } else if (includeBold) {
            type = 1;
        } else {
            type = 0;
        }
        // Reuses the loaded typeface when it already has the wanted style, instead of deriving a
        // new one.
        if (typeface.getStyle() == type) {
            return typeface;
        }
        return Typeface.create(typeface, type);
    }
}
