package event;

import org.json.JSONObject;

/**
 * The web module's event service, registered in service.ServiceLocator under "EVENT": pages post
 * named events (backControl, returnToSpecificPage, onFinish, onFinishAll...) with their data.
 */
public interface EventListener {
    void onEvent(String event, JSONObject data);
}
