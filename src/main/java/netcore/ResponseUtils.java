package netcore;

import com.nearme.network.internal.NetworkResponse;

import java.util.Map;

/**
 * Reads reply headers by name, ignoring case.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    /** The header's value, or null when the reply has none of that name. */
    public static String getHeader(NetworkResponse response, String name) {
        if (response == null || response.headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : response.headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }
}
