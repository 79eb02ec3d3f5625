package app.compat3;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UnicodeUtils {
    public static final Pattern UNICODE_ESCAPE_PATTERN = Pattern.compile("\\\\u[0-9a-fA-F]{4}");

    public static String decodeUnicodeEscapes(String str) {
        int codePoint;
        if (!TextUtils.isEmpty(str)) {
            Matcher matcher = UNICODE_ESCAPE_PATTERN.matcher(str);
            StringBuilder sb = null;
            int lastEnd = 0;
            while (matcher.find()) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                // count the backslashes preceding the "u"; an odd count means a real escape
                int backslashCount = 0;
                for (int start = matcher.start(); start >= 0 && str.charAt(start) == '\\'; start--) {
                    backslashCount++;
                }
                if (backslashCount % 2 != 0) {
                    codePoint = Integer.parseInt(matcher.group().substring(2), 16);
                    sb.append(str, lastEnd, matcher.start());
                    // Code point 92 is a backslash; it is written back as two backslashes so the
                    // decoded text still holds an escaped backslash rather than a lone one.
                    if (codePoint == 92) {
                        sb.append("\\\\");
                    } else {
                        sb.append(Character.toChars(codePoint));
                    }
                    lastEnd = matcher.end();
                }
            }
            if (sb != null) {
                // Copies the text after the last decoded escape; with no region set, regionEnd is
                // the string length.
                if (lastEnd < matcher.regionEnd()) {
                    sb.append(str, lastEnd, matcher.regionEnd());
                }
                str = sb.toString();
            }
        }
        return str;
    }
}
