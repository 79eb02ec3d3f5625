package app.stat;

/**
 * The "cdostat" component: takes one stat event (category, name, detail, real time, params).
 * StatEventManager implements it; ComponentManager reports switch checks through it.
 */
public interface StatService {
    void logEvent(String category, String name, String detail, boolean inTime, java.util.Map<String, String> map);
}
