package event;

import org.json.JSONObject;

/**
 * Used when no "EVENT" service is registered: the event has no listener and is dropped.
 */
public class DefaultEventPostService implements EventListener {
    @Override
    public void onEvent(String event, JSONObject data) {
    }
}
