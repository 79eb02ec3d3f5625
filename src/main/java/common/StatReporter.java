package common;

import java.util.Map;

import app.component2.ComponentManager;
import app.stat.StatService;
import app.util2.AppUtils;

/**
 * Hands a network stat event (request monitoring, HTTP-DNS config) to the "cdostat" component;
 * dropped while the application supplies none.
 */
public final class StatReporter {
    private StatReporter() {
    }

    public static void report(String category, String eventId, boolean realTime, Map<String, String> params) {
        StatService stat = ComponentManager.getInstance(AppUtils.getAppContext()).getStatComponent();
        if (stat != null) {
            stat.logEvent(category, eventId, "", realTime, params);
        }
    }
}
