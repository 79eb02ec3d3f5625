/*
 * Background tint settings: a color list, a blend mode, and flags marking which of them apply.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public class TintInfo {
    public ColorStateList tintList;
    public boolean hasTintMode;
    public boolean hasTint;
    public PorterDuff.Mode tintMode;
}
