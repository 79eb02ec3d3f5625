package com.nearme.network.cache;

/**
 * Utility methods for parsing HTTP headers.
 */
public final class ParseUtils {

    /**
     * Parses {@code value} as a number clamped to {@code [0, Integer.MAX_VALUE]}, or returns
     * {@code defaultValue} if it is not a number.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            // Parsing as long lets values past the int range be clamped instead of rejected.
            // Values beyond the long range, and null, still throw and return defaultValue.
            long parsedValue = Long.parseLong(value);
            // For example, "5000000000" gives Integer.MAX_VALUE, "-3" gives 0 and "42" gives 42.
            return parsedValue > Integer.MAX_VALUE ? Integer.MAX_VALUE : parsedValue < 0 ? 0 : (int)parsedValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the index of the first character in {@code input} at or after {@code pos} that is in
     * {@code characters}. Returns the length of {@code input} if there is no such character.
     */
    public static int skipUntilAnyOf(String input, int pos, String characters) {
        // A pos at or past the end returns input.length().
        for (int i = pos; i < input.length(); i++) {
            if (characters.indexOf(input.charAt(i)) != -1) {
                return i;
            }
        }
        return input.length();
    }

    /**
     * Returns the index of the first character at or after {@code pos} that is neither a space nor a tab.
     */
    public static int skipWhitespace(String input, int pos) {
        for (int i = pos; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only space and tab are skipped, so a CR or LF stops the scan.
            if (c != ' ' && c != '\t') {
                return i;
            }
        }
        return input.length();
    }
}
