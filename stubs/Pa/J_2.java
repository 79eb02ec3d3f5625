// Stand-in for the closed statistics SDK's entry class (analytics service, not served): init does nothing, each event goes to the log.
package Pa;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class J_2 {
    private J_2() {
    }

    /** Init of the SDK. */
    public static void H(Context context, Object config) {
    }

    /** One event with its tag, id and values. */
    public static void N(Context context, String logTag, String eventId, Map<String, String> values) {
        Log.i("StatsStandIn", logTag + " " + eventId + " " + values);
    }
}
