/*
 * String helpers: nullIfEmpty maps null and "" to null, and isBlank also treats whitespace-only
 * text as blank, since it trims first.
 */
package app.compat3;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.regex.Pattern;

@KeepForSdk
public class StringUtils {
    /**
     * The lazy group captures the shortest text between braces, so "${a}${b}" yields two matches,
     * "a" and "b".
     */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{(.*?)\\}");

    @Nullable
    @KeepForSdk
    public static String nullIfEmpty(@Nullable String str) {
        return TextUtils.isEmpty(str) ? null : str;
    }

    @KeepForSdk
    public static boolean isBlank(@Nullable String str) {
        return str == null || str.trim().isEmpty();
    }
}
